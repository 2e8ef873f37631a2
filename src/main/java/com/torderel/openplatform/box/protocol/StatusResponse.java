/*
 * Holds a flag defaulting to 0 and a value defaulting to 1. The package-private constructor
 * presets command type 226 and command 250, the pair StatusResponseParser matches.
 */
package com.torderel.openplatform.box.protocol;

public class StatusResponse extends BoxResponse {
    private int value = 1;
    private byte flag = 0;

    StatusResponse() {
        this.cmdType = 226;
        this.cmd = 250;
        this.status = 0;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public byte getFlag() {
        return flag;
    }
}
