/*
 * Delegates to ByteUtils, so it shares that class's lowercase output and its odd-length handling.
 */
package com.torderel.openplatform.util;

public class EncodeUtil {

    public static byte[] hexStringToByte(String hex) {
        return ByteUtils.hexString2ByteArray(hex);
    }

    public static String bytesToHexString(byte[] data) {
        return ByteUtils.byteArray2HexString(data);
    }
}
