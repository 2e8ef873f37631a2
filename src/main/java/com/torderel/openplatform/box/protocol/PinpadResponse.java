/*
 * Holds the PIN pad reply, command pair 0xE2/0x13, with its domain data as one hex string. The
 * data stays null when the reply status is not 0x00, because the parser then sets only the status.
 */
package com.torderel.openplatform.box.protocol;

public class PinpadResponse extends BoxResponse {
    private String mData;
    public PinpadResponse() {
        cmdType = 0xE2;
        cmd = 0x13;
        status = 0x00;
    }

    public static boolean matchesType(BoxResponse response) {
        return response.cmdType == 0xE2 && response.cmd == 0x13;
    }

    public void setData(String pinData) {
        this.mData = pinData;
    }

    public String getData() {
        return mData;
    }

    @Override
    public String toString() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(super.toString());
        sBuilder.append('\n');
        sBuilder.append("mData: ");
        sBuilder.append(mData);
        return sBuilder.toString();
    }
}
