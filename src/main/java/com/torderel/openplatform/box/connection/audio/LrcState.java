/*
 * Frame-decoder trailer for frames that start with byte 2: it stores one byte without checking it
 * and moves to the end check.
 */
package com.torderel.openplatform.box.connection.audio;

class LrcState implements DecoderState {


    final FrameDecoder decoder;

    LrcState(FrameDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void reset() {
    }

    /**
     * Expects 1 byte.
     */
    @Override
    public void process(byte b) {
        decoder.setState(decoder.endState);
        decoder.buffer.add(b);
    }

}
