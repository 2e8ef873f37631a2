/*
 * Parses the 134-byte form of the 0xE1/0x04 device-auth reply: bytes 0 to 127 become the hex
 * macResult and bytes 128 to 133 the devSerial of a DeviceAuthMacResponse. It matches the same
 * command pair as DeviceAuth3DesResponseParser and tells the two forms apart only by length.
 */
package com.torderel.openplatform.box.protocol;

import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.Log;

/**
 * RSA解密方式的AMC返回解析类
 *
 */
public class DeviceAuthRsaResponseParser implements ResponseParser {

    /**
     * 134 = 128 bytes of result plus 6 bytes of serial.
     */
    private final int expectedLength = 134;
    private final int typeCode = 0x94;

    @Override
    public BoxResponse parse(int cmdType, int cmd, int status, byte[] responseData) {
        DeviceAuthMacResponse authResponse = null;
        if (cmdType == 0xE1 && cmd == 0x04) {
            authResponse = new DeviceAuthMacResponse();
            authResponse.status = status;
            // A non-zero status still returns a response with only status set, so whichever of the
            // two auth parsers is registered first claims error replies.
            if (status != 0x00) {
                Log.e("Device Auth response error status = " +
                        ByteUtils.toHex(status));
            } else {
                if (responseData.length != expectedLength) {
                    Log.v("device auth RSA response length error, length = " +
                            responseData.length);
                    authResponse = null;
                } else {
                    StringBuilder sBuilder = new StringBuilder();
                    for (int i = 0; i < 0x80; ++i) {
                        sBuilder.append(ByteUtils.toHex(Integer.valueOf(responseData[i])));
                    }

                    authResponse.setMacResult(sBuilder.toString());
                    sBuilder.setLength(0);
                    for (int i = 0x80; i < 0x86; i++) {
                        sBuilder.append(ByteUtils.toHex(Integer.valueOf(responseData[i])));
                    }
                    authResponse.setDevSerial(sBuilder.toString());
                    sBuilder.setLength(0);
                }
            }
        }
        return authResponse;
    }
}
