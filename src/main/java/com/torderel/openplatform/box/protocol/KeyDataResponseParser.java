/*
 * Accepts any 0xE1/0x06 frame, whatever its status, and stores its domain bytes as they are; other
 * command pairs give null, so the next parser is tried.
 */
package com.torderel.openplatform.box.protocol;

public class KeyDataResponseParser implements ResponseParser {
    @Override
    public BoxResponse parse(int cmdType, int cmd, int status, byte[] responseData) {

        KeyDataResponse keyDataRespopnse = null;
        if (cmdType == 0xE1 && cmd == 0x06) {
            keyDataRespopnse = new KeyDataResponse();
            keyDataRespopnse.status = status;
            keyDataRespopnse.setData(responseData);
        }
        return keyDataRespopnse;
    }
}
