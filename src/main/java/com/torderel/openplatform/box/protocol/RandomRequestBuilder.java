/*
 * Builds the 13-byte random request: header 0xE1, command 0x04, length 0x0009 (the 9 bytes after
 * the first four), a flag byte, then eight bytes from the random string.
 */
package com.torderel.openplatform.box.protocol;

import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.Log;

public class RandomRequestBuilder {
    private static byte header = (byte) 0xE1;
    private static byte command = (byte) 0x04;
    private static byte[] length = {(byte) 0x00, (byte) 0x09};

    public static byte[] buildRandomFrame(byte flag, String random) {
        int length = 13;
        byte[] randomData = new byte[length];
        int pos = 0;
        randomData[pos++] = RandomRequestBuilder.header;
        randomData[pos++] = RandomRequestBuilder.command;
        randomData[pos++] = RandomRequestBuilder.length[0];
        randomData[pos++] = RandomRequestBuilder.length[1];
        randomData[pos++] = flag;

        // Random 8 bytes.
        short[] shorts = ByteUtils.stringToShortArray(random);
        int i = 0;
        Log.d("random length is " + shorts.length);
        // Each of the first eight entries is cast to byte, keeping its low 8 bits; fewer than
        // eight entries throws ArrayIndexOutOfBoundsException.
        for (pos = 5; pos < length; pos++, i++) {
            randomData[pos] = (byte)shorts[i];
        }
        return randomData;
    }
}
