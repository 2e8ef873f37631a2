/*
 * Builds a PinpadResponse from 0xE2/0x13 frames. On status 0x00 it hex-encodes the whole domain
 * data; on any other status it logs the status and the response carries only that status. Other
 * command pairs give null.
 */
package com.torderel.openplatform.box.protocol;

import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.Log;

public class PinpadResponseParser implements ResponseParser {

    @Override
    public BoxResponse parse(int cmdType, int cmd, int status, byte[] responseData) {
        PinpadResponse pinpadResponse = null;

        if (cmdType == 0xE2 && cmd == 0x13) {
            pinpadResponse = new PinpadResponse();
            pinpadResponse.status = status;
            if (status != 0x00) {
                Log.e("pinpad response status error, status = " + ByteUtils.toHex(status));
                // Only statuses 0xF0 to 0xF5 get a second log line; other statuses are logged
                // once, above.
                logPinpadError(status);
            } else {
                StringBuffer sBuffer = new StringBuffer();
                // Any domain length is accepted, including zero, which gives an empty string.
                for (int i = 0; i < responseData.length; i++) {
                    sBuffer.append(ByteUtils.toHex(Integer.valueOf(responseData[i])));
                }
                pinpadResponse.setData(sBuffer.toString());
            }
        }
        return pinpadResponse;
    }

    private void logPinpadError(int errorCode) {
        if (errorCode == 0xF0) {
            Log.e("0xF0");
        } else if (errorCode == 0xF1) {
            Log.e("0xF1");
        } else if (errorCode == 0xF2) {
            Log.e("0xF2");
        } else if (errorCode == 0xF3) {
            Log.e("0xF3");
        } else if (errorCode == 0xF4) {
            Log.e("0xF4");
        } else if (errorCode == 0xF5) {
            Log.e("0xF5");
        }
    }
}
