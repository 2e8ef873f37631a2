/*
 * Produces the MD5 digest as 32 hex characters via ByteUtils. A platform without MD5 raises
 * IllegalStateException instead of a checked exception.
 */
package com.torderel.openplatform.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptUtil {

    /** UTF-8字节的MD5，小写十六进制 */
    public static String encryptToMD5(String str) {
        try {
            return ByteUtils.byteArray2HexString(MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
