/*
 * Calls a bound client makes on PayService; TORDERELInterfaceStub decodes each incoming
 * transaction into one of these methods.
 */
package com.torderel.cashbox.sdk.service;

import android.os.IInterface;

/**
 * Aidl与外部进程交互开发的类
 *
 */

public interface TORDERELInterface extends IInterface {

    int getVersionCode();

    /** 重置(便捷支付中)各类支付状态 */
    void release();

    void setResultCallback(TORDERELResultInterface callback);

    /**
     * 向service发送信息
     */
    void notifyMessage(String msg);

    String getVersionName();
}
