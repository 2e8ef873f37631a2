package com.torderel.openplatform.box;

public interface BoxRegisterCallback {
    void startReadCard(String deviceIndex, String salt, short errorCode, String ack);
}
