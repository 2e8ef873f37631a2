/*
 * Callbacks a client implements to receive JSON result strings; PayService picks one of the
 * onPayResult overloads for pay results and onAuthResult for auth results.
 */
package com.torderel.cashbox.sdk.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 通过IBinder 返回支付结果
 */
public interface TORDERELResultInterface extends IInterface {
    /**
     * 接收支付结果
     *
     * @param payResult 支付结果
     */
    void onPayResult(String payResult) throws RemoteException;

    /**
     * signBitmap may be null.
     */
    void onPayResult(String payResult, SignBitmap signBitmap) throws RemoteException;

    void onAuthResult(String authResult) throws RemoteException;

}
