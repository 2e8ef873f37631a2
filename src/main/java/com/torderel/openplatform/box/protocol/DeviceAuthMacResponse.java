/*
 * Holds a device-auth reply, with the MAC result and the device serial each stored as a hex string
 * by the 3DES or RSA parser.
 */
package com.torderel.openplatform.box.protocol;

/**
 * AMC类
 *
 */
public class DeviceAuthMacResponse extends BoxResponse {
    private String macResult;
    private String devSerial;

    /**
     * Presets the command pair 0xE1/0x04 that matchesType checks; the parsers then overwrite
     * status.
     */
    public DeviceAuthMacResponse() {
        cmdType = 0xE1;
        cmd = 0x04;
        status = 0x00;
    }

    public static boolean matchesType(BoxResponse response) {
        return response.cmdType == 0xE1 && response.cmd == 0x04;
    }

    public void setMacResult(String macResult) {
        this.macResult = macResult;
    }

    public String getMacResult() {
        return this.macResult;
    }

    /**
     * devSerial has no getter, so it is only visible through toString.
     */
    public void setDevSerial(String devSerial) {
        this.devSerial = devSerial;
    }

    @Override
    public String toString() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(super.toString());
        sBuilder.append('\n');
        sBuilder.append("macResult: ");
        sBuilder.append(macResult);
        sBuilder.append('\n');
        sBuilder.append("devSeri: ");
        sBuilder.append(devSerial);
        return sBuilder.toString();
    }
}
