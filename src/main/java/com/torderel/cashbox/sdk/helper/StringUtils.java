/*
 * Static helpers for amounts given in fen, current-time stamps, card-number masking and phone and
 * email input checks.
 */
package com.torderel.cashbox.sdk.helper;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * 分 → 元，两位小数，如 "1234" → "12.34"
     */
    public static String formatAmount(String fen) {
        // Null or empty input is returned unchanged, so callers can get null back.
        if (!isNotEmpty(fen)) {
            return fen;
        }
        // For example, "5" becomes 0.05 and prints as "0.05". Input that is not numeric makes
        // BigDecimal throw a NumberFormatException.
        return new BigDecimal(fen).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 分 → 元，千分位，如 "123456" → "1,234.56"
     */
    public static String formatMoney(String fen) {
        if (!isNotEmpty(fen)) {
            return fen;
        }
        // Separators follow the default locale of DecimalFormat, and "5" gives "0.05". Unlike
        // formatAmount, this adds grouping.
        return new DecimalFormat("#,##0.00").format(new BigDecimal(fen).movePointLeft(2));
    }

    public static String formatCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String maskCardNo(String cardNo) {
        // Null and numbers of ten digits or fewer come back unmasked. Longer numbers always get
        // exactly six stars, so a 19-digit number becomes 16 characters.
        if (cardNo == null || cardNo.length() <= 10) {
            return cardNo;
        }
        return cardNo.substring(0, 6) + "******" + cardNo.substring(cardNo.length() - 4);
    }

    /**
     * 去掉手机号输入中的空格和横线
     */
    public static String normalize(String str) {
        // For example, "1 23-4" becomes "1234".
        return str == null ? null : str.replaceAll("[\\s-]", "");
    }

    public static boolean isMobile(String mobile) {
        // Needs exactly 11 digits starting with 1. The input is not normalized here, so spaces
        // make the check fail.
        return mobile != null && mobile.matches("^1\\d{10}$");
    }

    public static boolean isEmail(String email) {
        // The domain needs at least one dot after its first label.
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }
}
