/*
 * Converts between 20-character box UDIDs and 10-character short serials and checks a UDID's
 * layout. It also finds the serial of the box to use and asks each box class whether a serial
 * belongs to its model.
 */
package com.torderel.openplatform.util;

import android.content.Context;
import android.os.Build;

import com.torderel.openplatform.box.BoxApi;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.Native31Box;
import com.torderel.openplatform.box.Native33Box;
import com.torderel.openplatform.box.Native600Box;
import com.torderel.openplatform.box.Native602Box;
import com.torderel.openplatform.box.S300Box;
import com.torderel.openplatform.model.UserModel;

/**
 * UDID：20位十六进制 = 8位厂商码、"01"、类型码（31 = 603，33 = 603i，32 = 602，36 = 600，83 = S300）
 * 和8位序列号。显示和保存的短SN是UDID从类型码开始的部分（10位）。
 */
public class CashBoxUtils {
    private static final String UDID_PREFIX = "0000000001";

    public static String getShortSNFromUDID(String udid) {
        // Only a 20-character value is shortened. Any other length, and null, comes back
        // unchanged.
        return udid != null && udid.length() == 20 ? udid.substring(10) : udid;
    }

    public static String getValidUDID(String sn) {
        // A 10-character serial gets the fixed 10-character prefix and becomes a 20-character
        // UDID. Other lengths pass through, so isBoxUDID accepts both forms.
        return sn != null && sn.length() == 10 ? UDID_PREFIX + sn : sn;
    }

    public static boolean isBoxUDID(String sn) {
        // For example, "3112345678" becomes "0000000001" plus itself, which splits as 00000000,
        // 01, 31 and 12345678 and matches.
        return sn != null && getValidUDID(sn).matches("[0-9A-Fa-f]{8}01(31|32|33|36|83)[0-9A-Fa-f]{8}");
    }

    /** 当前盒子；没有时，自带读卡器的终端取终端报告的序列号，其他手机取登录用户绑定的第一个盒子 */
    public static String getBoxSn(Context context) {
        BoxSessionManager manager = BoxSessionManager.getInstance();
        if (manager.getCurrentBox() != null && manager.getCurrentBox().getSerial() != null) {
            return manager.getCurrentBox().getSerial();
        }
        // Reached only when the session has no current box with a serial, so a connected box takes
        // precedence over the terminal's own serial.
        if (Build.MODEL.equals("z501") || Build.MODEL.equalsIgnoreCase("S300")) {
            return Build.SERIAL;
        }
        UserModel user = manager.getUserModel();
        String[] sns = user != null ? user.getAllBoxSn() : null;
        // Gives null when no user is logged in or the user has no boxes.
        return sns != null && sns.length > 0 ? sns[0] : null;
    }

    private static String udidOf(BoxApi box) {
        return box != null ? box.getSerial() : null;
    }

    public static boolean is300Box(BoxApi box) {
        return S300Box.isUdidS300(udidOf(box));
    }

    public static boolean is600Box(BoxApi box) {
        return Native600Box.isUdid600(udidOf(box));
    }

    public static boolean is602Box(BoxApi box) {
        return Native602Box.isUdid602(udidOf(box));
    }

    public static boolean is603Box(BoxApi box) {
        return Native31Box.isUdid31(udidOf(box));
    }

    public static boolean is603iBox(BoxApi box) {
        return Native33Box.isUdid33(udidOf(box));
    }

    public static short convertTradeTypeForBox(int tradeType) {
        return (short) tradeType;
    }
}
