/*
 * Rebuilds frames from a stream of bytes using a small state machine. The order is start byte,
 * frame number, two length bytes, data, one or two trailer bytes, and a 0x40 end byte. Each state
 * adds its byte to the shared buffer and picks the next state, and the start byte decides which
 * trailer state is used.
 */
package com.torderel.openplatform.box.connection.audio;

import java.util.ArrayList;

/**
 * 接收字节组成的帧
 * <p>
 * 收到帧中有用的字节，组成Frame
 */
public class FrameDecoder {

    /**
     * Shared by all states; it is cleared on each start byte and on reset.
     */
    final ArrayList<Byte> buffer;
    FrameSink listener;
    DecoderState startState;
    DecoderState frameNumberState;
    DecoderState lengthState;
    DecoderState dataState;
    DecoderState typeTwoBodyState;
    DecoderState typeThreeBodyState;
    DecoderState bodyState;
    DecoderState endState;
    /**
     * LengthState sets this from the two-byte, big-endian length, and DataState reads it.
     */
    int frameLength = 0;

    private DecoderState currentState;

    public FrameDecoder(FrameSink listener) {
        super();
        this.buffer = new ArrayList<>();
        this.listener = listener;

        startState = new StartByteState(this);
        frameNumberState = new FrameNumberState(this);
        lengthState = new LengthState(this);
        dataState = new DataState(this);
        typeTwoBodyState = new LrcState(this);
        typeThreeBodyState = new ChecksumState(this);
        endState = new EndOfFrameState(this);

        // The default trailer is one byte; StartByteState switches it for each frame.
        bodyState = typeTwoBodyState;
        setState(startState);
    }

    void setState(DecoderState state) {
        currentState = state;
    }

    /**
     * Clears the buffer and all counters and goes back to waiting for a start byte, for example
     * after a SignalFormatException.
     */
    public void reset() {
        buffer.clear();
        frameLength = 0;
        startState.reset();
        frameNumberState.reset();
        lengthState.reset();
        dataState.reset();
        typeTwoBodyState.reset();
        typeThreeBodyState.reset();
        endState.reset();
        setState(startState);
    }

    /**
     * 处理收到的一个字节
     */
    public void feed(byte b) throws SignalFormatException {
        currentState.process(b);
    }

}
