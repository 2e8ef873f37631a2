/*
 * Small helpers for string checks, SecureRandom strings, RSA decryption with a built-in public
 * key, and fen-to-yuan conversion. It also masks card numbers, joins box serials, and builds
 * device and app identity strings.
 */
package com.torderel.openplatform.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.torderel.openplatform.model.BoxModel;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.Cipher;

public class Util {

    /**
     * Hex-encoded X.509 public key, converted to bytes on every decryptByPublicKey call.
     */
    private static final String RSA_PUB_KEY = "30819f300d06092a864886f70d010101050003818d0030818902818100cb8f6497756104bf1311a5b584ccfee5e081c9566c0b5a05a956cede02690dc560905aedd65e5d36969fc503928634a7a8299fd304efb1a4b84913a7aa72ff4ed2f1b3b7b71d1f8409f24a6bc13f8c3e097f2eaf9630f48fc3608a6218facc2eb2839dc1d607cbd5b37015495ce718f6d654dd99556fa9433d98397e323e38f10203010001";
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean checkString(String str) {
        return str != null && str.length() > 0;
    }

    public static boolean isNumeric(String str) {
        // ASCII digits only, at least one. Empty or null input gives false.
        return str != null && str.matches("[0-9]+");
    }

    public static String getRsaPubKey() {
        return RSA_PUB_KEY;
    }

    /** 服务端用私钥加密（十六进制密文）；解密失败返回null */
    public static String decryptByPublicKey(String data) {
        // Takes hex ciphertext and returns UTF-8 plaintext. A bad hex string, a wrong key or bad
        // padding all land in the same catch.
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(ByteUtils.hexString2ByteArray(RSA_PUB_KEY))));
            return new String(cipher.doFinal(ByteUtils.hexString2ByteArray(data)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static String random(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is drawn independently and uniformly from chars. A length of 0 gives
            // an empty string.
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static String getRandom(int length) {
        return random(CHARS, length);
    }

    public static String generateRandomString(int length) {
        return random(CHARS, length);
    }

    public static String getNumRandom(int length) {
        return random("0123456789", length);
    }

    /** yyyyMMddHHmmss + 4位随机数 */
    public static String getTradeRandom() {
        // Uses the device's default time zone and a new formatter on each call, giving 18
        // characters. Two calls in the same second differ only in the random tail.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + getNumRandom(4);
    }

    public static String toHex(int b) {
        return ByteUtils.toHex(b);
    }

    public static String toYuanByFen(String fen) {
        // "12345" fen gives "123.45" and "5" gives "0.05". A fractional fen rounds half up, so
        // "0.5" gives "0.01". Non-numeric text throws NumberFormatException.
        return new BigDecimal(fen).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String getMastkBankCardNumber(String cardNo) {
        // Keeps the first 6 and last 4 characters, so "1234567890123456" becomes
        // "123456******3456". Input shorter than 6 characters throws.
        return cardNo.substring(0, 6) + "******" + cardNo.substring(cardNo.length() - 4);
    }

    /**
     * Joins serials with commas and no spaces. An empty list gives "".
     */
    public static String serializeStringList(ArrayList<BoxModel> boxList) {
        StringBuilder sb = new StringBuilder();
        for (BoxModel box : boxList) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(box.getBoxSn());
        }
        return sb.toString();
    }

    public static File getFileFromSdCard(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    public static String getIMEI(Context context) {
        // Returns the ANDROID_ID setting, not a hardware IMEI.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getUserAgent(Context context) {
        // A null version name, from a failed package lookup, appears in the string as "null".
        return "CashBoxSDK/" + getVersionName(context) + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
