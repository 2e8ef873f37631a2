/*
 * Forwards result callbacks to a remote binder. Each method writes the interface descriptor token
 * and one result string into a parcel, then transacts it under its own code: 1 for a pay result, 2
 * for a pay result with signature, 3 for an auth result. readException rethrows an exception that
 * the reply carries.
 */
package com.torderel.cashbox.sdk.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 调用方结果回调的远程代理
 */
class TORDERELResultInterfaceProxy implements TORDERELResultInterface {

    private static final String DESCRIPTOR = "com.torderel.cashbox.sdk.service.TORDERELResultInterface";

    private final IBinder mRemote;

    TORDERELResultInterfaceProxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onPayResult(String payResult) throws RemoteException {
        transact(1, payResult, false, null);
    }

    @Override
    public void onPayResult(String payResult, SignBitmap signBitmap) throws RemoteException {
        transact(2, payResult, true, signBitmap);
    }

    @Override
    public void onAuthResult(String authResult) throws RemoteException {
        transact(3, authResult, false, null);
    }

    private void transact(int code, String result, boolean withBitmap, SignBitmap bitmap) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(result);
            // Only code 2 carries the flag int. The flag is 1 followed by the bitmap's own parcel
            // form, or 0 when the bitmap is null.
            if (withBitmap && bitmap != null) {
                data.writeInt(1);
                bitmap.writeToParcel(data, 0);
            } else if (withBitmap) {
                data.writeInt(0);
            }
            mRemote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
