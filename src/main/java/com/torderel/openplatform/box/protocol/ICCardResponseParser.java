/*
 * Accepts every command-227 frame whatever its sub-command, which it keeps in the response's cmd
 * field. The payload is hex-encoded into data only for status 0; otherwise the status is logged
 * and data stays null. Other commands yield null.
 */
package com.torderel.openplatform.box.protocol;

import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.Log;

public class ICCardResponseParser implements ResponseParser {

    @Override
    public BoxResponse parse(int cmd, int subCmd, int status, byte[] data) {
        ICCardResponse response = null;

        if (cmd == 227) {
            response = new ICCardResponse();
            response.cmd = subCmd;
            response.status = status;

            if (response.status != 0) {
                Log.e("IC Card repsonse status = " + ByteUtils.toHex(Integer.valueOf(response.status)));
            } else {
                response.setData(ByteUtils.byteArray2HexString(data));
            }
        }

        return response;
    }
}
