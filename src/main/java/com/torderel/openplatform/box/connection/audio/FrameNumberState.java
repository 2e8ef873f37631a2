/*
 * Frame-decoder step that stores the single frame-number byte without checking it, then moves on
 * to the two length bytes.
 */
package com.torderel.openplatform.box.connection.audio;

import com.torderel.openplatform.util.Log;

class FrameNumberState implements DecoderState {

    final FrameDecoder decoder;

    FrameNumberState(FrameDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void reset() {
    }

    @Override
    public void process(byte frameNumber) {
        Log.v("get the frame num: " + String.format("0x%02x", frameNumber & 0xFF));
        decoder.setState(decoder.lengthState);
        decoder.buffer.add(frameNumber);
    }
}
