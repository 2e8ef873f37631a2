/*
 * Decodes the device-information reply. When the command and sub-command match, it builds a
 * DeviceInfoResponse and copies the status into it. Only for an OK status and a payload of at
 * least 29 bytes does it slice fixed byte ranges into the response's hex-string fields: hardware
 * id, DevPerStatus, app edition, UDID, device state, public-key id and extra. A bad status or a
 * short payload yields a response with only its status set. Frames for any other command pair
 * yield null.
 */
package com.torderel.openplatform.box.protocol;

import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.Log;

public class DeviceInfoParser implements ResponseParser {
    private final int cmdCode;
    private final int subCmdCode;
    private final int okStatus;
    private final int firstTag;
    private final int secondTag;
    private final int thirdTag;
    private final int fourthTag;
    private final int responseCode;
    private final int frameLength;

    public DeviceInfoParser() {
        this.cmdCode = 225;
        this.subCmdCode = 1;
        this.okStatus = 0;
        this.firstTag = 97;
        this.secondTag = 98;
        this.thirdTag = 99;
        this.fourthTag = 100;
        this.responseCode = 145;
        // 29 is the sum of the fixed layout, 6 + 1 + 1 + 10 + 1 + 5 + 5 bytes, so the last index
        // read is 28.
        this.frameLength = 29;
    }

    @Override
    public BoxResponse parse(int cmd, int subCmd, int status, byte[] data) {
        DeviceInfoResponse deviceInfoResponse = null;
        // Any other command pair falls through and returns null.
        if (cmd == cmdCode && subCmd == subCmdCode) {
            Log.v("DeviceInfoResponseParser");

            DeviceInfoResponse response = new DeviceInfoResponse();
            response.status = status;

            // A non-OK status or a payload that is null or shorter than 29 bytes is only logged;
            // no setter is called, so the caller gets a response carrying just the status.
            if (response.status != okStatus) {
                Log.e("read device error: sta = " + ByteUtils.toHex(Integer.valueOf(response.status)));
            } else if (data == null || data.length < frameLength) {
                Log.e("read device error: frame length = " + (data == null ? 0 : data.length));
            } else {
                // One buffer serves every multi-byte field; the setLength(0) after each field
                // keeps the next one from starting with the previous field's hex.
                StringBuffer strBuf = new StringBuffer();
                for (int i = 0; i < 6; i++) {
                    strBuf.append(ByteUtils.toHex(Integer.valueOf(data[i])));
                }
                response.setDevHwId(strBuf.toString());
                strBuf.setLength(0);
                response.setDevPerStatus(ByteUtils.toHex(Integer.valueOf(data[6])));
                response.setAppEdition(ByteUtils.toHex(data[7]));

                // Bytes 8-17 (ten bytes) form the UDID; the ranges 19-23 and 24-28 below are five
                // bytes each.
                for (int i = 8; i < 18; i++) {
                    strBuf.append(ByteUtils.toHex(Integer.valueOf(data[i])));
                }
                response.setDevUdid(strBuf.toString());
                strBuf.setLength(0);

                response.setDevState(ByteUtils.toHex(data[18]));

                for (int i = 19; i < 24; i++) {
                    strBuf.append(ByteUtils.toHex(Integer.valueOf(data[i])));
                }
                response.setPubKeyId(strBuf.toString());
                strBuf.setLength(0);

                for (int i = 24; i < 29; i++) {
                    strBuf.append(ByteUtils.toHex(Integer.valueOf(data[i])));
                }
                response.setExtra(strBuf.toString());

                strBuf.setLength(0);
            }

            deviceInfoResponse = response;
        }
        return deviceInfoResponse;
    }
}
