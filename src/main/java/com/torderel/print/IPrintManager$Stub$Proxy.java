package com.torderel.print;

import android.os.RemoteException;

import com.torderel.print.model.PrintJobStatusResponse;

class IPrintManager$Stub$Proxy implements com.torderel.print.IPrintManager {

    private android.os.IBinder mRemote;

    IPrintManager$Stub$Proxy(android.os.IBinder remote) {
        mRemote = remote;
    }

    @Override
    public android.os.IBinder asBinder() {
        return mRemote;
    }

    public java.lang.String getInterfaceDescriptor() {
        return "com.torderel.print.IPrintManager";
    }
    @Override
    public PrintJobStatusResponse printLocaleJob(java.lang.String jobName, com.torderel.print.model.PrintJobInfo printJob, com.torderel.print.IPrintJobStatusCallback callback) throws RemoteException
    {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        PrintJobStatusResponse _result;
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
            mRemote.transact(IPrintManager$Stub.TRANSACTION_printLocaleJob, _data, _reply, 0);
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
            _data.writeStringList(urlStrings);
            mRemote.transact(IPrintManager$Stub.TRANSACTION_printCloudJob, _data, _reply, 0);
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
            mRemote.transact(IPrintManager$Stub.TRANSACTION_getPrintStatus, _data, _reply, 0);
            _reply.readException();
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
            mRemote.transact(IPrintManager$Stub.TRANSACTION_registerCallback, _data, _reply, 0);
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
            mRemote.transact(IPrintManager$Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
            _reply.readException();
        }
        finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
