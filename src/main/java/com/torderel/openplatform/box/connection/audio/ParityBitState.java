package com.torderel.openplatform.box.connection.audio;

class ParityBitState implements DecoderState {


    final FrameDecoder decoder;

    ParityBitState(FrameDecoder decoder) {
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
