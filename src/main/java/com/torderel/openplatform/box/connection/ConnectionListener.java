package com.torderel.openplatform.box.connection;

/**
 * 连接事件回调
 */
public interface ConnectionListener {

    /**
     * This method is invoked when connection is created.
     */
    void onConnected();

    /**
     * This method is invoked when disconnect
     */
    void onDisconnected();

    /**
     * This method is invoked when connection is failed.
     */
    void onConnectionFailed();

    /**
     * This method is invoked when data come from connection suc.
     * @param data connection data
     */
    void onRead(byte[] data);

}
