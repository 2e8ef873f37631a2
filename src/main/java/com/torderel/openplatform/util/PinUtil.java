package com.torderel.openplatform.util;

public class PinUtil {

    /** ISO 9564 format 2 PIN block: 2, PIN length, PIN digits, F padding; 8 bytes. */
    public static byte[] dealPin(byte[] pin) {
        StringBuilder block = new StringBuilder("2").append(Integer.toHexString(pin.length)).append(new String(pin));
        while (block.length() < 16) {
            block.append('F');
        }
        return ByteUtils.hexString2ByteArray(block.toString());
    }
}
