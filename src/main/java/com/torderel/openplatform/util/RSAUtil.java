/*
 * Encrypts with an RSA public key given as X.509 DER bytes, building the transformation name from
 * the padding enum's name; PKCS1Padding is its only value. Key, cipher and data-length errors are
 * all rethrown as IllegalStateException.
 */
package com.torderel.openplatform.util;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

    public enum PADDING {
        PKCS1Padding
    }

    /** 用X.509(DER)公钥做RSA/ECB/&lt;padding&gt;加密 */
    public static byte[] encryptByPublicKey(byte[] key, byte[] data, PADDING padding) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/" + padding.name());
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
