/*
 * Builds the block as a hex string and then converts it to bytes. For example, PIN "123456" gives
 * "26123456FFFFFFFF", which is 26 12 34 56 FF FF FF FF.
 */
package com.torderel.openplatform.util;

public class PinUtil {

    /** ISO 9564格式2的PIN块：2、密码长度、密码、F补位；共8字节 */
    public static byte[] dealPin(byte[] pin) {
        StringBuilder block = new StringBuilder("2").append(Integer.toHexString(pin.length)).append(new String(pin));
        while (block.length() < 16) {
            block.append('F');
        }
        return ByteUtils.hexString2ByteArray(block.toString());
    }
}
