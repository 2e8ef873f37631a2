package com.torderel.openplatform.box.connection;

/**
 * 连线接口
 * <p>
 * 不同的连接方式{@link com.torderel.openplatform.box.connection.BoxConnector }请实现该类接口
 */
public interface BoxConnector {

    /**
     * 释放设备的连接
     */
    void release();

    /**
     * 关闭连接
     */
    void close();

    /**
     * 设置连接事件回调
     */
    void setCallback(ConnectionListener callback);


    /**
     * Detaches the given listener. ConnectionManager.reset passes the same relay it installed
     * through setCallback.
     */
    void clearCallback(ConnectionListener callback);

    /**
     * 获取连接的状态
     */
    boolean isConnected();

    /**
     * 写数据
     *
     * @param data 将要被写入的数据
     */
    void write(byte[] data);
}
