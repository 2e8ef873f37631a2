/*
 * Frame-decoder step for frames that start with byte 3: it stores the two bytes after the data,
 * then moves to the end-of-frame check.
 */
package com.torderel.openplatform.box.connection.audio;

class ChecksumState implements DecoderState {

    private int count;
    final FrameDecoder decoder;

    ChecksumState(FrameDecoder decoder) {
        count = 0;
        this.decoder = decoder;
    }

    @Override
    public void reset() {
        count = 0;
    }

    /**
     * Expect 2 Bytes
     */
    @Override
    public void process(byte byteChar) {
        // count tracks how many of the two bytes have arrived, and it goes back to 0 after the
        // second one.
        count++;
        decoder.buffer.add(byteChar);
        switch (count) {
            case 1:
                //do nothing
                break;
            case 2:
                count = 0;
                decoder.setState(decoder.endState);
                break;
        }
    }

}
