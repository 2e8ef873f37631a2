/*
 * Frame-decoder step that reads a two-byte, big-endian data length into frameLength, high byte
 * first.
 */
package com.torderel.openplatform.box.connection.audio;

import com.torderel.openplatform.util.Log;

class LengthState implements DecoderState {

    private int count;
    final FrameDecoder decoder;

    LengthState(FrameDecoder decoder) {
        count = 0;
        this.decoder = decoder;
    }

    @Override
    public void reset() {
        count = 0;
    }

    /**
     * expect 2 bytes.
     */
    @Override
    public void process(byte lengthByte) {
        count++;
        decoder.buffer.add(lengthByte);
        if (count == 1) {
            decoder.frameLength = 0;
            // Masking with 0xFF stops sign extension, so byte 0x81 gives 0x8100 rather than a
            // negative number.
            decoder.frameLength = (lengthByte & 0xFF) << 8;
            Log.v("Frame Length byte hight is " + String.format("0x%02x", lengthByte));
        } else if (count == 2) {
            // For example, a high byte of 0x01 and a low byte of 0x2C give 0x012C, which is 300
            // data bytes.
            decoder.frameLength += (lengthByte & 0xFF);
            Log.v("Frame Length byte low is " + String.format("0x%02x", lengthByte));
            count = 0;
            Log.v("Current frame len = " + decoder.frameLength);
            /**
             * reset the DataState.
             */
            decoder.dataState.reset();
            // A zero length skips the data step and goes straight to the trailer. DataState's
            // counter is reset first, so an earlier partial count cannot carry over.
            decoder.setState(decoder.frameLength == 0 ? decoder.bodyState : decoder.dataState);
        }
    }
}
