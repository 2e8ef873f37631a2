/*
 * Binder callback through which a print service reports job status changes. A caller turns an
 * IBinder into this interface with asInterface: in the same process it gets the local Stub,
 * otherwise a Proxy. The Proxy writes the interface token, the status int and the task id string.
 * Stub.onTransact checks the token and reads the two values back in the same order before calling
 * the implementation. The call is two-way (flags 0), so the Proxy waits for the reply and rethrows
 * any remote exception it carries.
 */
package com.torderel.print;

import android.os.IInterface;
import android.os.RemoteException;

public interface IPrintJobStatusCallback extends IInterface {

    public void onPrintJobStatusChange(int status, java.lang.String taskId) throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements com.torderel.print.IPrintJobStatusCallback {

        /**
         * Must be the same on both sides: the Proxy writes it as the token, enforceInterface
         * checks it, and queryLocalInterface looks it up.
         */
        private static final java.lang.String DESCRIPTOR = "com.torderel.print.IPrintJobStatusCallback";

        /**
         * The only method code; Proxy and Stub must both use it for the call to be routed.
         */
        static final int TRANSACTION_onPrintJobStatusChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.torderel.print.IPrintJobStatusCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from this process returns the object itself, so the call skips parceling; a
            // remote binder is wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.torderel.print.IPrintJobStatusCallback))) {
                return ((com.torderel.print.IPrintJobStatusCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onPrintJobStatusChange: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the Proxy's write order, int before string; changing one side
                    // without the other corrupts both values.
                    int status = data.readInt();
                    java.lang.String taskId = data.readString();
                    this.onPrintJobStatusChange(status, taskId);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.torderel.print.IPrintJobStatusCallback {

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPrintJobStatusChange(int status, java.lang.String taskId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeString(taskId);
                    // Blocks until the remote side returns; readException then throws any
                    // exception the Stub wrote, and the finally block recycles both parcels on
                    // every path.
                    mRemote.transact(TRANSACTION_onPrintJobStatusChange, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
