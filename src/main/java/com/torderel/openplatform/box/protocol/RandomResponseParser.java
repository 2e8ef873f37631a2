/*
 * Turns a 0xE1/0x03 frame into a RandomResponse. Status 0x00 hex-encodes every domain byte in
 * order, while any other status is logged and leaves random unset. Other command pairs give null.
 */
package com.torderel.openplatform.box.protocol;

import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.Log;

public class RandomResponseParser implements ResponseParser {

    @Override
    public BoxResponse parse(int cmdType, int cmd, int status, byte[] responseData) {
        RandomResponse randomResponse = null;

        if (cmdType == 0xE1 && 0x03 == cmd) {
            randomResponse = new RandomResponse();
            randomResponse.status = status;
            if (status != 0x00) {
                Log.e("random response status = " + ByteUtils.toHex(status));
            } else {
                StringBuilder sBuilder = new StringBuilder();
                for (byte inByte : responseData) {
                    sBuilder.append(ByteUtils.toHex(Integer.valueOf(inByte)));
                }
                randomResponse.setRandom(sBuilder.toString());
                sBuilder.setLength(0);
            }
        }
        return randomResponse;
    }

    /**
     * Kept on the parser rather than on RandomResponse; it tests the same command pair that parse
     * accepts.
     */
    public static boolean matchesType(BoxResponse response) {
        return response.cmdType == 0xE1 && response.cmd == 0x03;
    }

}
