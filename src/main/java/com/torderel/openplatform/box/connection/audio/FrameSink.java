package com.torderel.openplatform.box.connection.audio;

public interface FrameSink {

    /**
     * The method will be invoked when {@link FrameDecoder#feed(byte)} has received a complete frame.
     *
     * @param frame Received Frame
     */
    void onFrame(byte[] frame);
}
