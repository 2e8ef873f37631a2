/*
 * Frame-decoder step that stores data bytes until frameLength of them are buffered, then moves to
 * the trailer step chosen by the start byte.
 */
package com.torderel.openplatform.box.connection.audio;

import com.torderel.openplatform.util.Log;

class DataState implements DecoderState {

    final FrameDecoder decoder;
    private int count;

    DataState(FrameDecoder decoder) {
        this.decoder = decoder;
        count = 0;
    }

    @Override
    public void reset() {
        count = 0;
    }

    /**
     * Expect variable Bytes
     */
    @Override
    public void process(byte b) {
        count++;
        decoder.buffer.add(b);
        // This step is entered only when frameLength is above zero, and LengthState resets count
        // just before entry.
        if (count == decoder.frameLength) {
            Log.d("Current data lenght: " + count);
            decoder.setState(decoder.bodyState);
        }
    }

}
