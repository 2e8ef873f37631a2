/*
 * Last frame-decoder step: it accepts only 0x40, then hands the whole buffered frame, from start
 * byte to end byte, to the sink. It then goes back to waiting for a start byte.
 */
package com.torderel.openplatform.box.connection.audio;

import com.torderel.openplatform.util.Log;

class EndOfFrameState implements DecoderState {

    final FrameDecoder decoder;

    EndOfFrameState(FrameDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void reset() {
    }

    @Override
    public void process(byte b) throws SignalFormatException {
        // Any other byte throws and leaves the decoder in this step, so the next byte is checked
        // here again unless the decoder is reset.
        if (b != (byte) 0x40) {
            Log.e("unexcepted Frame end: " + Byte.toString(b));
            throw new SignalFormatException("unexcepted frame end: " + Byte.toString(b));
        }

        decoder.buffer.add(b);
        // Unboxes the list of Byte objects into a plain byte array for the sink.
        Byte[] values = decoder.buffer.toArray(new Byte[decoder.buffer.size()]);
        byte[] frame = new byte[decoder.buffer.size()];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = values[i];
        }
        decoder.listener.onFrame(frame);
        decoder.setState(decoder.startState);
    }
}
