package com.torderel.openplatform.box.protocol;

/**
 * The fixed head, frame header and length field, totally 4 bytes
 */
public class FixedHeaderTwo {
    private static byte header = (byte) 0xE2;
    private static byte command = (byte) 0x12;
    private static byte[] length = {(byte) 0x00, (byte) 0x00};

    /**
     * A new array is built on each call, so callers can write into it without touching the static
     * fields. The length bytes start at 00 00.
     */
    public static byte[] buildHeader() {
        return new byte[]{FixedHeaderTwo.header, FixedHeaderTwo.command,
                FixedHeaderTwo.length[0], FixedHeaderTwo.length[1]};
    }
}
