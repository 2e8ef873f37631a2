/*
 * Builds the byte arrays sent to the terminal through stateless static helpers. Most commands are
 * a fixed two-byte opening, then a two-byte count of the bytes that follow, then BCD or
 * hex-decoded fields. buildFrame and buildAckCommand add a two-byte session number. Several
 * builders delegate to DeviceInfoRequest, RandomRequestBuilder, AuthRequestBuilder and
 * FixedHeaderTwo. Both track builders also store a hex copy of their output in ACache under
 * TRACK_CMD_1.
 */
package com.torderel.openplatform.box.protocol;

import android.text.TextUtils;

import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.util.ACache;
import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.Log;
import com.torderel.openplatform.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 命令创建类，用于创建发送给硬件的命令帧
 */
public class CommandBuilder {

    public static byte[] buildDeviceInfoCommand() {
        return DeviceInfoRequest.buildHeader();
    }

    public static byte[] buildAckCommand(int sessionId) {
        // Acknowledges the next sequence: bytes 2 and 3 of sessionId + 1 are used. The fixed
        // four-byte array goes first and the session header last, giving 8 bytes.
        byte[] sessionBytes = ByteUtils.intToBytes(sessionId + 1);
        byte[] header = new byte[] {sessionBytes[2], sessionBytes[3], 0x03, (byte) 0xA5};
        byte[] payload = new byte[] {(byte) 0xE2, (byte) 0xFA, 0x00, 0x04};

        byte[] command = new byte[payload.length + header.length];
        System.arraycopy(payload, 0, command, 0, payload.length);
        System.arraycopy(header, 0, command, payload.length, header.length);

        return command;
    }

    public static byte[] buildFrame(int sessionId, byte[] payload) {
        byte[] sessionBytes = ByteUtils.intToBytes(sessionId);
        // Layout is E2 FA, then the length of header plus payload, then 2 session bytes, 0x03,
        // 0x00, then the payload. A 10-byte payload gives length 14 and an 18-byte command. The
        // payload must be non-null.
        byte[] header = new byte[] {sessionBytes[2], sessionBytes[3], 0x03, 0x00};
        byte[] header_payload = new byte[header.length + payload.length];
        System.arraycopy(header, 0, header_payload, 0, header.length);
        System.arraycopy(payload, 0, header_payload, header.length, payload.length);

        byte[] data = ByteUtils.intToBytes(header_payload.length);
        byte[] frame = new byte[] {(byte) 0xE2, (byte) 0xFA, data[2], data[3]};

        byte[] command = new byte[header_payload.length + frame.length];
        System.arraycopy(frame, 0, command, 0, frame.length);
        System.arraycopy(header_payload, 0, command, frame.length, header_payload.length);

        return command;
    }

    public static byte[] buildRandomCommand(String str) {
        Log.d("random = " + str);
        return RandomRequestBuilder.buildRandomFrame((byte) 0x01, str);
    }

    /**
     * 创建注册的命令帧
     * 
     * @param wkMk 主密钥相关信息
     * @param tmkIndex TMK密钥索引
     * @return 命令帧
     */
    public static byte[] buildRegisterCommand(String wkMk, String tmkIndex) {
        byte[] registerCommand = null;
        // Returns null when either argument is null. wkMk must hold at least 120 characters or
        // substring throws. A non-numeric tmkIndex is printed and index 0 is used.
        if (wkMk != null && tmkIndex != null) {
            int index = 0;
            try {
                index = Integer.valueOf(tmkIndex);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            tmkIndex = ByteUtils.toHex(index);
            Log.d("Box register: tmkIndex = " + tmkIndex);

            // Three consecutive 40-character slices of wkMk, each behind its own 4-character tag,
            // are appended after the fixed opening and the hex index. The whole string is then
            // BCD-encoded.
            String zmk = "1110" + wkMk.substring(0, 40);
            String pik = "1210" + wkMk.substring(40, 80);
            String mak = "1310" + wkMk.substring(80, 120);
            String wkWk = "E1060044" + tmkIndex + "03" + zmk + pik + mak;

            registerCommand = ByteUtils.str2Bcd(wkWk);
        }
        return registerCommand;
    }

    /**
     * 创建刷卡的命令帧
     * 
     * @param platformOrderNo 支付平台订单号
     * @param customerPan 客户标识
     * @param checksum 检验和
     * @return 命令帧
     */
    public static byte[] buildTrackCommandWithExtra(String platformOrderNo, String customerPan, short checksum, String extras) {
        // A null order number throws IllegalArgumentException, unlike the null-tolerant builders
        // below.
        if (platformOrderNo == null) {
            throw new IllegalArgumentException("platformSeri is null");
        }
        // 订单号最多保留24位
        if (platformOrderNo.length() > 24) {
            platformOrderNo = platformOrderNo.substring(0, 24);
        }

        StringBuilder s = new StringBuilder();
        // Pads on the right with F up to 24 characters: "12345" becomes "12345" followed by 19 F
        // characters before BCD encoding.
        int tempInt = 24 - platformOrderNo.length();
        for (int i = 0; i < tempInt; i++) {
            s.append("F");
        }
        s.insert(0, platformOrderNo);
        byte[] customerpanbyte = ByteUtils.str2Bcd(s.toString());
        byte[] contents = AuthRequestBuilder.buildPlatformFrameWithExtra(customerpanbyte, customerPan,
                3, (byte) (checksum & 0xFF), extras);
        try {
            // A cache failure is printed and ignored, and the command is still returned. This
            // variant stores the hex without the "603:" prefix used by buildTrackCommand.
            ACache.get(BoxSessionManager.getInstance().getContext()).put("TRACK_CMD_1", "" + ByteUtils.byteArray2HexString(contents));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contents;
    }

    public static byte[] getSessionCommand() {
        return FixedHeaderTwo.buildHeader();
    }

    public static byte[] buildAmountCommand(String str) {

        String dateFormate = "yyMMddHHmmss";
        String strTime = null;
        String str6 = "000000000000";
        // A null amount is treated as "0".
        if (str == null)
            str = "0";

        SimpleDateFormat f = new SimpleDateFormat(dateFormate);
        Date d = new Date(System.currentTimeMillis());
        // The timestamp comes from the device clock in yyMMddHHmmss, which is always 12
        // characters.
        strTime = f.format(d);
        // Left-pads to 12 digits, so "100" becomes "000000000100". An amount longer than 12
        // characters is left as is, fails the length check below and makes the method return null.
        if (str.length() <= 12) {
            str = str6.substring(0, 12 - str.length()) + str;
        }

        Log.v("amount: " + str + "  str: " + strTime);

        byte[] success = null;
        if (str.length() == 12 && strTime.length() == 12) {
            byte[] strBcd = ByteUtils.str2Bcd(str);
            byte[] timeBcd = ByteUtils.str2Bcd(strTime);
            // 18 bytes in all: this 6-byte opening (its count 0x0E equals the 14 bytes after the
            // first four), 6 bytes of BCD amount, then 6 bytes of BCD time.
            byte[] newBuff = {(byte) 0xE3, 0x01, 0x00, 0x0E, 0x00, 0x00};
            success = new byte[18];
            System.arraycopy(newBuff, 0, success, 0, 6);
            System.arraycopy(strBcd, 0, success, 6, 6);
            System.arraycopy(timeBcd, 0, success, 12, 6);
        } else {
            Log.e("the length of amount and str are not equal 12, amount: " + str + "; str: " + strTime);
        }

        return success;
    }

    public static byte[] buildTrackCommand(String platformSeri, String customerPan) {
        if (platformSeri == null) {
            throw new IllegalArgumentException("platformSeri is null");
        }
        if (platformSeri.length() > 24) {
            platformSeri = platformSeri.substring(0, 24);
        }

        StringBuilder s = new StringBuilder();
        // Same 24-character F padding as buildTrackCommandWithExtra. This builder passes 4 instead
        // of 3 to AuthRequestBuilder, takes no checksum or extras, and caches with the "603:"
        // prefix.
        int tempInt = 24 - platformSeri.length();
        for (int i = 0; i < tempInt; i++) {
            s.append("F");
        }

        s.insert(0, platformSeri);
        byte[] customerpanbyte = ByteUtils.str2Bcd(s.toString());
        byte[] contents = AuthRequestBuilder.buildPlatformFrame(customerpanbyte, customerPan, 4);
        try {
            ACache.get(BoxSessionManager.getInstance().getContext()).put("TRACK_CMD_1", "603:" + ByteUtils.byteArray2HexString(contents));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contents;
    }

    public static byte[] buildEmptyCommand() {
        String s = "E2110000";
        return ByteUtils.hexString2ByteArray(s);
    }

    public static byte[] buildPinpadCommand(String str) {
        String s = "";
        // For non-empty input, the text is cut or F-padded to 24 characters, then preceded by 12
        // random digits and the fixed prefix, giving 8 + 12 + 24 = 44 hex characters.
        if (!TextUtils.isEmpty(str)) {
            if (str.length() > 24) {
                str = str.substring(0, 24);
            }
            StringBuilder sb = new StringBuilder();
            int tempInt = 24 - str.length();
            for (int i = 0; i < tempInt; i++) {
                sb.append("F");
            }
            // The random digits come from Util.getNumRandom, so repeated calls with the same input
            // produce different commands.
            String custom = Util.getNumRandom(12);
            sb.insert(0, str);
            sb.insert(0, custom);
            sb.insert(0, "E2130012");
            s = sb.toString();
        }
        return ByteUtils.hexString2ByteArray(s);
    }

    public static byte[] buildZeroCommand() {
        byte[] tail = {0x00, 0x00};
        // 6 bytes: the count 0x02 matches the two zero bytes appended after it.
        byte[] newBuff = new byte[] {(byte) 0xE3, 0x03, 0x00, 0x02};
        byte[] stopCommond = new byte[6];
        System.arraycopy(newBuff, 0, stopCommond, 0, 4);
        System.arraycopy(tail, 0, stopCommond, 4, 2);
        return stopCommond;
    }

    public static byte[] buildBcdCommand(String bcd) {
        byte[] commands = null;
        if (bcd != null && bcd.length() != 0) {
            byte[] bcdByte = ByteUtils.str2Bcd(bcd);
            // The count is the BCD array length, high byte first, as in buildFrame. Null or empty
            // input returns null.
            byte[] newBuff = {(byte) 0xE3, 0x02, (byte) (bcdByte.length >> 8), (byte) bcdByte.length};
            byte[] allEndBufer = new byte[bcdByte.length + newBuff.length];
            System.arraycopy(newBuff, 0, allEndBufer, 0, newBuff.length);
            System.arraycopy(bcdByte, 0, allEndBufer, newBuff.length, bcdByte.length);
            commands = allEndBufer;
        }
        return commands;
    }

    public static byte[] buildSevenByteCommand() {
        byte[] tail = {0x00, 0x00, 0x00};
        // 7 bytes: the count 0x03 matches the three zero bytes appended after it.
        byte[] newBuff = new byte[] {(byte) 0xE3, 0x04, 0x00, 0x03};
        byte[] endBufer = new byte[7];
        System.arraycopy(newBuff, 0, endBufer, 0, 4);
        System.arraycopy(tail, 0, endBufer, 4, 3);
        return endBufer;
    }

    public static byte[] buildHeaderCommand() {
        // The body is empty, so the result is only the 4-byte opening with a count of 0.
        byte[] b = new byte[] {};

        byte[] command = new byte[b.length + 4];
        System.arraycopy(new byte[] { (byte) 0xE2, (byte) 0xFA, 0x00, (byte) b.length }, 0, command, 0, 4);
        System.arraycopy(b, 0, command, 4, b.length);

        return command;
    }
}
