package com.torderel.openplatform.box.protocol;

/**
 * Packs payloads into frames, splits received data into frames, and reads sequence bytes.
 */
public interface FrameCodec {
    byte[] pack(byte[] payload);

    byte[][] unpack(byte[] data) throws BoxException;

    byte readSequence(byte[] frame) throws BoxException;
}
