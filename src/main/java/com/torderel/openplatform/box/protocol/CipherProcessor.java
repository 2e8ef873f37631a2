package com.torderel.openplatform.box.protocol;

public interface CipherProcessor {
    byte[] encrypt(byte[] data);

    byte[][] split(byte[] data) throws BoxException;

    byte checksum(byte[] data) throws BoxException;
}
