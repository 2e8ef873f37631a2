package com.torderel.openplatform.box.protocol;

/**
 * The fixed head, frame header and length field, totally 4 bytes
 */
public class DeviceInfoRequest {
    private static byte header = (byte) 0xE1;
    private static byte command = (byte) 0x01;
    private static byte[] length = {(byte) 0x00, (byte) 0x00};

    public static byte[] buildHeader() {
        // Returns a new 4-byte array on each call; both length bytes are zero.
        return new byte[]{header, command, length[0], length[1]};
    }
}
