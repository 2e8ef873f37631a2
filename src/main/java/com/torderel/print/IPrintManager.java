/*
 * Defines the Binder contract for a print service and the two halves that carry it between
 * processes. A client holds a Proxy, obtained through Stub.asInterface, whose methods write the
 * interface token and the arguments into a Parcel and make a blocking transact call with a
 * per-method code. On the service side, Stub.onTransact switches on that code, checks the token,
 * reads the arguments back in the same order, calls the matching abstract method, and writes a
 * no-exception header plus any result. Writer and reader are paired by hand, so the argument
 * order, the null-presence ints and the transaction numbering must stay identical on both sides.
 */
package com.torderel.print;

import android.os.IInterface;
import android.os.RemoteException;

import com.torderel.print.model.PrintJobStatusResponse;

/**
 * Two calls submit print jobs with per-job callbacks, one reads an int status, and two add or
 * remove a status listener; all five can throw RemoteException when the call to the other process
 * fails.
 */
public interface IPrintManager extends IInterface {

    /**
     * The response comes back synchronously; the proxy yields null when the service returned null,
     * because only a 0 presence flag is sent in that case.
     */
    public PrintJobStatusResponse printLocaleJob(java.lang.String jobName, com.torderel.print.model.PrintJobInfo printJob, com.torderel.print.IPrintJobStatusCallback callback) throws RemoteException;

    /**
     * No value comes back; the callback binder and the URL list go to the service, and a null list
     * arrives there as null.
     */
    public void printCloudJob(java.lang.String jobName, com.torderel.print.model.PrintJobInfo printJob, com.torderel.print.ICloudPrintJobStatusCallback callback, java.util.List<java.lang.String> urlStrings) throws RemoteException;

    /**
     * The int is passed through unchanged; nothing in this layer interprets its value.
     */
    public int getPrintStatus() throws RemoteException;

    /**
     * The listener is sent as a binder, so a service in another process receives a proxy to it; a
     * null listener arrives as null.
     */
    public void registerCallback(com.torderel.print.IPrintStatusCallback callback) throws RemoteException;

    public void unregisterCallback(com.torderel.print.IPrintStatusCallback callback) throws RemoteException;

    /**
     * Service implementations extend this class and supply the five methods; because it is a
     * Binder, an instance can be handed to other processes, which reach it through Proxy.
     */
    public static abstract class Stub extends android.os.Binder implements com.torderel.print.IPrintManager {

        /**
         * Interface token: the proxy writes it first in every request and enforceInterface checks
         * it, so it must equal the literal used in Proxy.
         */
        private static final java.lang.String DESCRIPTOR = "com.torderel.print.IPrintManager";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in the same
            // process return it directly instead of wrapping it in a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.torderel.print.IPrintManager interface,
         * generating a proxy if needed.
         */
        public static com.torderel.print.IPrintManager asInterface(android.os.IBinder obj) {
            // A null binder maps to a null interface, not to a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // When the binder lives in this process and was attached as IPrintManager, the object
            // itself is returned and calls skip parceling; otherwise a Proxy marshals every call.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.torderel.print.IPrintManager))) {
                return ((com.torderel.print.IPrintManager) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the framework's descriptor query without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_printLocaleJob: {
                    // Fails the call with a SecurityException if the parcel does not start with
                    // this interface's token, before any argument is read.
                    data.enforceInterface(descriptor);
                    java.lang.String jobName;
                    jobName = data.readString();
                    com.torderel.print.model.PrintJobInfo printJob;
                    // Presence flag written by the proxy: 0 means the job was null and no object
                    // bytes follow; any other value means a PrintJobInfo follows and is rebuilt
                    // through its CREATOR.
                    if ((0 != data.readInt())) {
                        printJob = com.torderel.print.model.PrintJobInfo.CREATOR.createFromParcel(data);
                    }
                    else {
                        printJob = null;
                    }
                    com.torderel.print.IPrintJobStatusCallback callback;
                    // A null binder yields a null callback; a binder from another process becomes
                    // a callback proxy.
                    callback = com.torderel.print.IPrintJobStatusCallback.Stub.asInterface(data.readStrongBinder());
                    PrintJobStatusResponse _result = this.printLocaleJob(jobName, printJob, callback);
                    // The no-exception header must come before the result, because the proxy calls
                    // readException before it reads anything else.
                    reply.writeNoException();
                    // Mirrors the presence flag in reverse: 1 followed by the response when it is
                    // non-null, otherwise just 0, which keeps the proxy's readInt aligned.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // Marks the write as a return value, so a Parcelable may release resources
                        // it no longer needs once the value is sent.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_printCloudJob: {
                    data.enforceInterface(descriptor);
                    java.lang.String jobName;
                    jobName = data.readString();
                    com.torderel.print.model.PrintJobInfo printJob;
                    if ((0 != data.readInt())) {
                        printJob = com.torderel.print.model.PrintJobInfo.CREATOR.createFromParcel(data);
                    }
                    else {
                        printJob = null;
                    }
                    com.torderel.print.ICloudPrintJobStatusCallback callback;
                    // Read after the job and before the URL list, matching the proxy's write
                    // order.
                    callback = com.torderel.print.ICloudPrintJobStatusCallback.Stub.asInterface(data.readStrongBinder());
                    java.util.List<java.lang.String> urlStrings;
                    // Reads the list written by writeStringList; a null list on the client side
                    // comes back as null here.
                    urlStrings = data.createStringArrayList();
                    this.printCloudJob(jobName, printJob, callback, urlStrings);
                    reply.writeNoException();
                    // Only the exception header goes back, so the proxy reads no value.
                    return true;
                }
                case TRANSACTION_getPrintStatus: {
                    data.enforceInterface(descriptor);
                    int _result = this.getPrintStatus();
                    reply.writeNoException();
                    // The status follows the header with no presence flag, since an int cannot be
                    // null.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(descriptor);
                    com.torderel.print.IPrintStatusCallback callback;
                    callback = com.torderel.print.IPrintStatusCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(descriptor);
                    com.torderel.print.IPrintStatusCallback callback;
                    callback = com.torderel.print.IPrintStatusCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes outside this interface fall through to Binder, which handles its own
                    // system transactions and returns false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Codes count upward from FIRST_CALL_TRANSACTION in declaration order, e.g. getPrintStatus
         * is FIRST_CALL_TRANSACTION + 2; client and service must agree on each number, so
         * inserting or reordering methods breaks peers built with the old order.
         */
        static final int TRANSACTION_printLocaleJob = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_printCloudJob = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_getPrintStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);

        private static class Proxy implements com.torderel.print.IPrintManager {

            /**
             * Binder of the remote service; every call goes through it, and asBinder hands it
             * back.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                // Same token as DESCRIPTOR, returned to callers that ask which interface this
                // proxy speaks.
                return "com.torderel.print.IPrintManager";
            }
            @Override
            public PrintJobStatusResponse printLocaleJob(java.lang.String jobName, com.torderel.print.model.PrintJobInfo printJob, com.torderel.print.IPrintJobStatusCallback callback) throws RemoteException
            {
                // Both parcels come from a pool and are recycled in the finally block, even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                PrintJobStatusResponse _result;
                try {
                    _data.writeInterfaceToken("com.torderel.print.IPrintManager");
                    _data.writeString(jobName);
                    if ((printJob!=null)) {
                        _data.writeInt(1);
                        // Flags are 0 because the job is an argument, not a return value.
                        printJob.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // Sends the callback's binder, or null when there is no callback, to match the
                    // service's readStrongBinder.
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    // Flag 0 makes this a two-way call: the thread blocks until the service has
                    // written its reply.
                    mRemote.transact(Stub.TRANSACTION_printLocaleJob, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply header before the
                    // result is read.
                    _reply.readException();
                    if ((0!=_reply.readInt())) {
                        _result = PrintJobStatusResponse.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // Safe to return after recycling, because the response was already built from the
                // reply parcel inside the try block.
                return _result;
            }

            @Override
            public void printCloudJob(java.lang.String jobName, com.torderel.print.model.PrintJobInfo printJob, com.torderel.print.ICloudPrintJobStatusCallback callback, java.util.List<java.lang.String> urlStrings) throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.torderel.print.IPrintManager");
                    _data.writeString(jobName);
                    if ((printJob!=null)) {
                        _data.writeInt(1);
                        printJob.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    // Written last, after the callback binder, because the service reads it last.
                    _data.writeStringList(urlStrings);
                    mRemote.transact(Stub.TRANSACTION_printCloudJob, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPrintStatus() throws RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.torderel.print.IPrintManager");
                    mRemote.transact(Stub.TRANSACTION_getPrintStatus, _data, _reply, 0);
                    _reply.readException();
                    // Read right after the exception header, matching the single writeInt on the
                    // service side.
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerCallback(com.torderel.print.IPrintStatusCallback callback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.torderel.print.IPrintManager");
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(com.torderel.print.IPrintStatusCallback callback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.torderel.print.IPrintManager");
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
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
