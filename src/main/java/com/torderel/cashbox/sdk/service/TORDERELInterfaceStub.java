/*
 * Server side of TORDERELInterface over Binder. The constructor attaches this object under
 * DESCRIPTOR, so a local lookup returns it directly. onTransact maps each transaction code to an
 * abstract method, checks the caller's interface token first, and writes a no-exception header
 * plus any return value into the reply. A client proxy must use the same descriptor and code
 * numbers.
 */
package com.torderel.cashbox.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 库内部调用
 */
public abstract class TORDERELInterfaceStub extends Binder implements TORDERELInterface {

    private static final String DESCRIPTOR = "com.torderel.cashbox.sdk.service.TORDERELInterface";

    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION: 0 getVersionCode, 1 getVersionName, 2
     * register, 3 release, 4 notifyMessage.
     */
    static final int TRANSACTION_getVersionCode = IBinder.FIRST_CALL_TRANSACTION;

    static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 2;

    static final int TRANSACTION_notifyMessage = IBinder.FIRST_CALL_TRANSACTION + 4;

    static final int TRANSACTION_getVersionName = IBinder.FIRST_CALL_TRANSACTION + 1;

    static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 3;

    /** Construct the stub at attach it to the interface. */
    public TORDERELInterfaceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    /** This is the object that receives calls in the remote process */
    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

        switch (code) {

            // Answers the system's interface query with the descriptor, without any token check.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_getVersionName:
                // enforceInterface throws SecurityException when the caller wrote a different
                // interface token.
                data.enforceInterface(DESCRIPTOR);

                String versionName = getVersionName();
                reply.writeNoException();
                reply.writeString(versionName);

                return true;

            case TRANSACTION_getVersionCode: {
                data.enforceInterface(DESCRIPTOR);
                int versionCode = getVersionCode();
                reply.writeNoException();
                reply.writeInt(versionCode);
                return true;
            }
            case TRANSACTION_register: {
                data.enforceInterface(DESCRIPTOR);
                // A null binder yields a null callback, which PayServiceBinder stores, replacing
                // any earlier callback.
                TORDERELResultInterface callback = TORDERELResultInterfaceStub.asInterface(data.readStrongBinder());
                setResultCallback(callback);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_release: {
                data.enforceInterface(DESCRIPTOR);
                release();
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_notifyMessage: {
                data.enforceInterface(DESCRIPTOR);
                String msg = data.readString();

                notifyMessage(msg);
                reply.writeNoException();
                return true;
            }
            // Unknown codes fall back to Binder's default handling.
            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
