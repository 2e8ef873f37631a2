/*
 * Converts between bytes and lowercase hex, packs ints big-endian, packs digit strings as BCD and
 * widens chars to shorts.
 */
package com.torderel.openplatform.util;

public class ByteUtils {

    public static String toHex(int b) {
        // Masking with 0xFF turns a byte such as -1 into 255, so it prints as "ff" instead of
        // "ffffffff".
        return String.format("%02x", b & 0xFF);
    }

    public static String byteArray2HexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(toHex(b));
        }
        return sb.toString();
    }

    public static String byteArray2HexStringWithSpace(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(toHex(b)).append(' ');
        }
        return sb.toString().trim();
    }

    public static byte[] hexString2ByteArray(String hex) {
        // Reads two characters per byte and drops an odd final character, so "abc" gives the
        // single byte 0xab. A non-hex pair throws NumberFormatException.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    public static byte[] intToBytes(int value) {
        // Most significant byte first, so 0x01020304 becomes {1, 2, 3, 4}.
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** 压缩BCD码，两个字符一个字节；长度为奇数时前补0 */
    public static byte[] str2Bcd(String str) {
        if (str.length() % 2 != 0) {
            str = "0" + str;
        }
        byte[] bcd = new byte[str.length() / 2];
        for (int i = 0; i < bcd.length; i++) {
            // Each pair of characters becomes high and low nibble. For example, "123" is padded to
            // "0123" and becomes {0x01, 0x23}.
            bcd[i] = (byte) ((Character.digit(str.charAt(2 * i), 16) << 4) | Character.digit(str.charAt(2 * i + 1), 16));
        }
        return bcd;
    }

    public static short[] stringToShortArray(String str) {
        short[] shorts = new short[str.length()];
        for (int i = 0; i < shorts.length; i++) {
            shorts[i] = (short) str.charAt(i);
        }
        return shorts;
    }
}
