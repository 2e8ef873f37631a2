/*
 * Carries the fields of the device-information reply, command pair 0xE1/0x01, as strings that are
 * set one at a time through setters. Only the app edition and UDID can be read back directly; the
 * other fields appear only in toString.
 */
package com.torderel.openplatform.box.protocol;

public class DeviceInfoResponse extends BoxResponse {

    private String devHwId;
    private String devUdid;
    private String devPerStatus;
    private String appEdition;
    private String devState;
    private String pubKeyId;
    private String extra;

    /**
     * Presets cmdType and cmd so that matchesType recognizes instances; status starts at 0x00.
     */
    public DeviceInfoResponse() {
        cmdType = 0xE1;
        cmd = 0x01;
        status = 0x00;
    }

    /**
     * Static test on any BoxResponse, so a caller can check the command pair before casting to
     * this type.
     */
    public static boolean matchesType(BoxResponse response) {
        return response.cmdType == 0xE1 && response.cmd == 0x01;
    }

    /**
     * extra is stored, but it has no getter and toString does not write it.
     */
    public void setExtra(String s) {
        this.extra = s;
    }

    public String getAppEdition() {
        return appEdition;
    }

    public void setDevHwId(String devHwId) {
        this.devHwId = devHwId;
    }

    public String getDevUdid() {
        return devUdid;
    }

    public void setDevPerStatus(String devPerStatus) {
        this.devPerStatus = devPerStatus;
    }

    public void setAppEdition(String appEdition) {
        this.appEdition = appEdition;
    }

    public void setDevUdid(String devUdid) {
        this.devUdid = devUdid;
    }

    public void setDevState(String devState) {
        this.devState = devState;
    }

    public void setPubKeyId(String pubKeyId) {
        this.pubKeyId = pubKeyId;
    }

    /**
     * Labels use m-prefixed forms of the field names, and the extra value is left out.
     */
    @Override
    public String toString() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(super.toString());
        sBuilder.append('\n');
        sBuilder.append("mDevhwID: ");
        sBuilder.append(devHwId);
        sBuilder.append('\n');
        sBuilder.append("mDevPerStatus: ");
        sBuilder.append(devPerStatus);
        sBuilder.append('\n');
        sBuilder.append("mAppEdition: ");
        sBuilder.append(appEdition);
        sBuilder.append('\n');
        sBuilder.append("mDevUDID: ");
        sBuilder.append(devUdid);
        sBuilder.append('\n');
        sBuilder.append("mDevState: ");
        sBuilder.append(devState);
        sBuilder.append('\n');
        sBuilder.append("mPubKeyId: ");
        sBuilder.append(pubKeyId);
        return sBuilder.toString();
    }
}
