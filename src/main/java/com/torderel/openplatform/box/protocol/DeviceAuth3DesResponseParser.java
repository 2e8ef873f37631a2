/*
 * Turns the 0xE1/0x04 device-auth reply into a DeviceAuthMacResponse when its domain data is 22
 * bytes: the first 16 bytes become the hex string macResult and the last 6 become devSerial. Other
 * command pairs give null, so FrameParser tries its next parser. A non-zero status gives a
 * response carrying only that status.
 */
package com.torderel.openplatform.box.protocol;

import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.Log;

/**
 * 3DES方式的AMC返回解析类
 *
 */
public class DeviceAuth3DesResponseParser implements ResponseParser {
    private final int expectedLength = 22;
    private final int typeCode = 0x94;

    @Override
    public BoxResponse parse(int cmdType, int cmd, int status, byte[] responseData) {
        DeviceAuthMacResponse authResponse_3DES = null;
        if (cmdType == 0xE1 && cmd == 0x04) {
            authResponse_3DES = new DeviceAuthMacResponse();
            authResponse_3DES.status = status;
            if (status != 0x00) {
                Log.e("Device Auth response error status = " +
                        ByteUtils.toHex(status));
            } else {
                // A wrong length returns null instead of a response, so a 134-byte reply to the
                // same command can still reach DeviceAuthRsaResponseParser if that parser is
                // registered after this one.
                if (responseData.length != expectedLength) {
                    Log.e("device auth 3DES response length error, length = " +
                            responseData.length);
                    authResponse_3DES = null;
                } else {
                    StringBuilder sBuilder = new StringBuilder();
                    for (int i = 0; i < 0x10; ++i) {
                        sBuilder.append(ByteUtils.toHex(Integer.valueOf(responseData[i])));
                    }

                    authResponse_3DES.setMacResult(sBuilder.toString());
                    sBuilder.setLength(0);
                    for (int i = 0x10; i < 0x16; i++) {
                        sBuilder.append(ByteUtils.toHex(Integer.valueOf(responseData[i])));
                    }
                    authResponse_3DES.setDevSerial(sBuilder.toString());
                    sBuilder.setLength(0);
                }
            }
        }
        return authResponse_3DES;
    }
}
