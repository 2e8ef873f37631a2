package com.torderel.openplatform.box.protocol;

public class StatusResponse extends BoxResponse {
    private int value = 1;
    private byte status2 = 0;

    StatusResponse() {
        this.cmdType = 226;
        this.cmd = 250;
        this.status = 0;
    }

    public void setStatus(byte status) {
        this.status2 = status;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int isConnected() {
        return value;
    }

    public byte connect() {
        return status2;
    }
}
