/*
 * Holds the raw domain bytes of the 0xE1/0x06 reply; its status is set by the parser, not by the
 * constructor.
 */
package com.torderel.openplatform.box.protocol;

public class KeyDataResponse extends BoxResponse {
    byte[] mData;
    public KeyDataResponse() {
        cmdType = 0xE1;
        cmd = 0x06;
    }

    public static boolean matchesType(BoxResponse response) {
        return response.cmdType == 0xE1 && response.cmd == 0x06;
    }

    public void setData(byte[] data) {
        this.mData = data;
    }
}
