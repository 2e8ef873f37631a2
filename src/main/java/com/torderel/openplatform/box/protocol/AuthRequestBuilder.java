/*
 * Builds authentication request frames as static byte arrays in two sizes: 23 bytes plain, or 30
 * bytes with a flag and six configuration bytes. Both begin with header 0xE1, command 0x02, a
 * big-endian length counting the bytes after the first four, and an auth-method byte at offset 4.
 * Offsets 5 to 10 hold six values from the random string, and offsets 11 to 22 hold the 12-byte
 * platform number.
 */
package com.torderel.openplatform.box.protocol;

import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.Constants;
import com.torderel.openplatform.util.Log;

public class AuthRequestBuilder {
    private static byte header = (byte) 0xE1;
    private static byte command = (byte) 0x02;
    /**
     * Length field 0x001A = 26, which is the 30-byte extended frame minus its 4 leading bytes;
     * only buildPlatformFrameWithExtra writes it.
     */
    private static byte[] length = {(byte) 0x00, (byte) 0x1A};
    private static byte flag = (byte) 0x04;

    /**
     * Build authentication request, without clearance flag.
     * 构建鉴权请求，不带清频近次数标志
     *
     * @param platformNo 12-byte platform number
     * @param random random number string
     * @param authMethod authentication method
     * @return Authentication request
     */
    public static byte[] buildPlatformFrame(byte[] platformNo, String random, int authMethod) {
        if (platformNo == null || platformNo.length != 12) {
            throw new IllegalArgumentException("platform length not 12 byte");
        }
        int length = 23;
        byte[] platformData = new byte[length];

        int pos = 0;
        int i = 0;

        platformData[pos++] = AuthRequestBuilder.header;
        platformData[pos++] = AuthRequestBuilder.command;
        platformData[pos++] = (byte) 0x00;
        // Length 0x0013 = 19, which is the 23-byte frame minus the four leading bytes.
        platformData[pos++] = (byte) 0x13;
        // Method values map 0→0x00, 1→0x01, 2→0x02, 3→0x04 and 4→0xFA. Any other value writes
        // nothing here, and since pos is reset to 5 below, byte 4 keeps its default 0x00.
        if(authMethod == 0){
            platformData[pos++] = (byte) 0x00;
        }else if(authMethod == 1){
            platformData[pos++] = (byte) 0x01;
        }else if(authMethod == 2){
            platformData[pos++] = (byte) 0x02;
        }else if(authMethod == 3){
            platformData[pos++] = (byte) 0x04;
        }else if(authMethod == 4){
            platformData[pos++] = (byte) 0xFA;
        }

        if (Constants.DEBUG) {
            Log.d("random = " + random + "platformNo =" + ByteUtils.byteArray2HexString(platformNo));
        }

        // Random, occupy 6 bytes.
        short[] shorts = ByteUtils.stringToShortArray(random);
        // Only the first six entries are used, each cast to byte so just its low 8 bits survive;
        // fewer than six entries throws ArrayIndexOutOfBoundsException.
        for (i = 0, pos = 5; pos < (5 + 6); pos++, i++) {
            platformData[pos] = (byte)shorts[i];
        }

        // Platform number, occupy 12 bytes.
        for (i = 0, pos = 11; pos < (11 + 12); pos++, i++) {
            platformData[pos] = platformNo[i];
        }

        return platformData;
    }

    /**
     * Build authentication request, with clearance flag.
     * 构建鉴权请求，带清频近次数标志
     *
     * @param platformNo 12-byte platform number
     * @param random random number string
     * @param authMethod authentication method
     * @param flag 1-byte clearance flag
     * @param separator separator
     * @return Authentication request
     */
    public static byte[] buildPlatformFrameWithExtra(byte[] platformNo, String random, int authMethod, byte flag, String separator) {
        if (platformNo == null || platformNo.length != 12) {
            throw new IllegalArgumentException("platform length not 12 byte");
        }

        int length = 30;
        byte[] platformData = new byte[length];

        int pos = 0;
        int i = 0;
        platformData[pos++] = AuthRequestBuilder.header;
        platformData[pos++] = AuthRequestBuilder.command;
        // The class name is needed here because the local int length hides the static length
        // array.
        platformData[pos++] = AuthRequestBuilder.length[0];
        platformData[pos++] = AuthRequestBuilder.length[1];

        // Unlike buildPlatformFrame there is no case for 4 here, so 4 and every other unlisted
        // value leave byte 4 at 0x00.
        if(authMethod == 0){
            platformData[pos++] = (byte) 0x00;
        }else if(authMethod == 1){
            platformData[pos++] = (byte) 0x01;
        }else if(authMethod == 2){
            platformData[pos++] = (byte) 0x02;
        }else if(authMethod == 3){
            platformData[pos++] = (byte) 0x04;
        }

        if (Constants.DEBUG) {
            Log.d("random = " + random + "platformNo =" + ByteUtils.byteArray2HexString(platformNo));
        }

        short[] shorts = ByteUtils.stringToShortArray(random);

        for (i = 0, pos = 5; pos < (5 + 6); pos++, i++) {
            platformData[pos] = (byte)shorts[i];
        }

        for (i = 0, pos = 11; pos < (11 + 12); pos++, i++) {
            platformData[pos] = platformNo[i];
        }
        platformData[23] = flag;

        byte[] configInfo = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        if (separator == null) {
            separator = "00";
        }
        // Pads an odd-length hex string on the left to whole bytes, so "abc" becomes "0abc".
        if ((separator.length() % 2) != 0) {
            separator = "0" + separator;
        }

        byte[] separatorByte = ByteUtils.hexString2ByteArray(separator);
        // The separator bytes are right-aligned in the six-byte block: n decoded bytes fill
        // configInfo[6-n..5], so a one-byte separator lands at frame offset 29 with zeros before
        // it. More than six bytes gives a negative start, and arraycopy throws.
        int arrayEndPos = 6 - separatorByte.length;
        System.arraycopy(separatorByte, 0, configInfo, arrayEndPos, separatorByte.length);

        for (i = 0, pos = 24; pos < (24 + 6); pos++, i++) {
            platformData[pos] = configInfo[i];
        }

        return platformData;
    }
}
