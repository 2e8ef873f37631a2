package com.torderel.cashbox.sdk.callback;

/**
 * 回调
 */
public interface AuthCallback {
    /**
     * 已连接
     */
    void onAlreadyConnected();

    /**
     * 注册成功
     */
    void onRegistered();

    /**
     * 注册失败
     */
    void onFailed();

    /**
     * 绑定盒子
     */
    void onBindRequired(String sn);
}
