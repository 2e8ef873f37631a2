/*
 * Builds a StatusResponse only for command 226 with sub-command 250; any other frame returns null.
 * With fewer than four payload bytes, or a non-zero flag, value keeps its default of 1.
 */
package com.torderel.openplatform.box.protocol;

public class StatusResponseParser implements ResponseParser {

    @Override
    public BoxResponse parse(int cmd, int subCmd, int status, byte[] data) {

        if (cmd == 226 && subCmd == 250) {
            StatusResponse response = new StatusResponse();

            response.status = status;

            // byte 3 carries the flag; bytes 0-1 hold a big-endian value when the flag is 0
            if (null != data && data.length >= 4) {
                byte flag = data[3];
                response.setFlag(flag);
                if (flag == 0) {
                    // Masking with 0xFF stops sign extension: bytes 0x01 and 0x2C give 256 + 44 =
                    // 300, while an unmasked 0x80 would become -128.
                    int value = (data[0] & 0xFF) << 8 | (data[1] & 0xFF);
                    response.setValue(value);
                }
            }

            return response;
        }

        return null;
    }
}
