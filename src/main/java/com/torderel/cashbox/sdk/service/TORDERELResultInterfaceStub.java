/*
 * Binder glue for TORDERELResultInterface. asInterface returns the local object when one is
 * registered under the descriptor, and otherwise wraps the binder in TORDERELResultInterfaceProxy.
 * onTransact decodes codes 1 to 3 into the two onPayResult overloads and onAuthResult after
 * checking the interface token. Codes and argument order must match what the proxy writes.
 */
package com.torderel.cashbox.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * @hide
 */
public abstract class TORDERELResultInterfaceStub extends Binder implements TORDERELResultInterface {
    public TORDERELResultInterfaceStub() {
    }

    public static TORDERELResultInterface asInterface(IBinder obj) {

        if (obj == null) {
            return null;
        } else {
            IInterface iv = obj.queryLocalInterface("com.torderel.cashbox.sdk.service.TORDERELResultInterface");
            // A non-null local interface of another type also falls through to the proxy.
            return ((iv != null && iv instanceof TORDERELResultInterface) ? (TORDERELResultInterface) iv : new TORDERELResultInterfaceProxy(obj));
        }
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String descriptor = "com.torderel.cashbox.sdk.service.TORDERELResultInterface";
        switch(code) {
            case 1:
                data.enforceInterface(descriptor);
                String payResult = data.readString();
                this.onPayResult(payResult);
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface(descriptor);
                String payResult2 = data.readString();
                SignBitmap signBitmap = null;
                // An int flag precedes the bitmap: a nonzero value means a SignBitmap follows, and
                // 0 leaves signBitmap null.
                if (data.readInt() != 0) {
                    signBitmap = (SignBitmap) SignBitmap.CREATOR.createFromParcel(data);
                }
                this.onPayResult(payResult2, signBitmap);
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface(descriptor);
                String authResult = data.readString();
                this.onAuthResult(authResult);
                reply.writeNoException();
                return true;
            // Answers the system's interface query with the descriptor.
            case INTERFACE_TRANSACTION:
                reply.writeString(descriptor);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
