/*
 * Parity checker that does no checking: an even-parity call just moves the decoder to its done
 * state, and an odd-parity call does nothing.
 */
package com.torderel.openplatform.box.connection.audio;

class PassthroughParityChecker implements ParityChecker {

    final ByteDecoder parser;

    PassthroughParityChecker(ByteDecoder parser) {
        this.parser = parser;
    }

    @Override
    public void reset() {

    }

    @Override
    public void checkEvenParity() {
        parser.setState(parser.doneState);
    }

    @Override
    public void checkOddParity() {

    }


}
