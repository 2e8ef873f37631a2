/*
 * Computes CRC-16/MODBUS over a byte range, appends it to a buffer, and checks it inside framed
 * box packets.
 */
package com.torderel.openplatform.util;

/** CRC-16/MODBUS（多项式0xA001反转，初值0xFFFF），低字节在前 */
public class CRC16M {

    /**
     * from is inclusive and to is exclusive. An empty range returns the initial 0xFFFF unchanged.
     */
    static int crc16(byte[] data, int from, int to) {
        int crc = 0xFFFF;
        for (int i = from; i < to; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }

    public static byte[] appendCRC16Check(byte[] data) {
        int crc = crc16(data, 0, data.length);
        byte[] result = new byte[data.length + 2];
        System.arraycopy(data, 0, result, 0, data.length);
        result[data.length] = (byte) crc;
        result[data.length + 1] = (byte) (crc >> 8);
        return result;
    }

    /** 帧格式：03 SEQ lenH lenL DATA crcL crcH 40；CRC校验lenH至DATA */
    public static boolean verifyCRC16Frame(byte[] frame) {
        int n = frame.length;
        // Index n-3 is crcL and n-2 is crcH, so the range from 2 up to n-3 skips the first two
        // bytes and the trailer. A frame shorter than 3 bytes throws
        // ArrayIndexOutOfBoundsException.
        int crc = crc16(frame, 2, n - 3);
        return frame[n - 3] == (byte) crc && frame[n - 2] == (byte) (crc >> 8);
    }
}
