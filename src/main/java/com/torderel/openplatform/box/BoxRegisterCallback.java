package com.torderel.openplatform.box;

public interface BoxRegisterCallback {
    void onRegister(String deviceIndex, String salt, short errorCode, String ack);
}
