/*
 * First frame-decoder step: it waits for start byte 2 or 3, which picks a one-byte or two-byte
 * trailer. Any other byte is ignored and the decoder stays in this step.
 */
package com.torderel.openplatform.box.connection.audio;

import com.torderel.openplatform.util.Log;

class StartByteState implements DecoderState {

    final FrameDecoder decoder;

    StartByteState(FrameDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void reset() {
    }

    @Override
    public void process(byte startByte) {
        // The buffer and length are cleared for every byte seen here, so noise before a start byte
        // never ends up in a frame.
        decoder.buffer.clear();
        decoder.frameLength = 0;
        switch (startByte) {
            case 2:
                decoder.bodyState = decoder.typeTwoBodyState;
                decoder.setState(decoder.frameNumberState);
                decoder.buffer.add((byte) 0x02);
                break;
            case 3:
                decoder.bodyState = decoder.typeThreeBodyState;
                decoder.setState(decoder.frameNumberState);
                decoder.buffer.add((byte) 0x03);
                break;
            // Unknown bytes are logged and skipped, and the state does not change.
            default:
                Log.w("Unsupported start byte: " + String.format("0x%02x", startByte & 0xFF));
                break;
        }

    }

}
