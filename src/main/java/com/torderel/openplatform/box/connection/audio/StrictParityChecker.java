/*
 * Parity checker that tests the low bit of the decoder's parityBits count. It moves the decoder to
 * nextState on a pass, or to errorState and throws on a fail.
 */
package com.torderel.openplatform.box.connection.audio;

import com.torderel.openplatform.util.Log;

class StrictParityChecker implements ParityChecker {

    final ByteDecoder parser;

    StrictParityChecker(ByteDecoder parser) {
        this.parser = parser;
    }

    @Override
    public void reset() {

    }

    @Override
    public void checkEvenParity() throws SignalStateException {
        // The even check passes when the count of ones is even: 4 ones gives a low bit of 0 and
        // passes, while 3 ones fails, sets the error state and throws.
        int parity = parser.parityBits & 0x01;
        if (parity != 0) {
            Log.w("Failed to pass the Parity Bit check.");
            parser.setState(parser.errorState);
            throw new SignalStateException("bit parity");
        }

        parser.setState(parser.nextState);

        // The count is cleared only on success; on failure it is left as it is.
        parser.parityBits = 0;
    }

    @Override
    public void checkOddParity() throws SignalStateException {
        int parity = parser.parityBits & 0x01;
        // The odd check works the other way round: 3 ones passes, while 4 ones fails and throws.
        if (parity != 1) {
            Log.w("Failed to pass the Parity Bit Check.");
            parser.setState(parser.errorState);
            throw new SignalStateException("bit parity");
        }

        parser.setState(parser.nextState);
        parser.parityBits = 0;
    }



}
