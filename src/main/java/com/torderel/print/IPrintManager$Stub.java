package com.torderel.print;

import com.torderel.print.model.PrintJobStatusResponse;

public abstract class IPrintManager$Stub extends android.os.Binder implements com.torderel.print.IPrintManager {

    private static final java.lang.String DESCRIPTOR = "com.torderel.print.IPrintManager";

    /**
     * Construct the stub at attach it to the interface.
     */
    public IPrintManager$Stub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.torderel.print.IPrintManager interface,
     * generating a proxy if needed.
     */
    public static com.torderel.print.IPrintManager asInterface(android.os.IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof com.torderel.print.IPrintManager))) {
            return ((com.torderel.print.IPrintManager) iin);
        }
        return new IPrintManager$Stub$Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
        java.lang.String descriptor = DESCRIPTOR;
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(descriptor);
                return true;
            }
            case TRANSACTION_printLocaleJob: {
                data.enforceInterface(descriptor);
                java.lang.String _arg0;
                _arg0 = data.readString();
                com.torderel.print.model.PrintJobInfo _arg1;
                if ((0 != data.readInt())) {
                    _arg1 = com.torderel.print.model.PrintJobInfo.CREATOR.createFromParcel(data);
                }
                else {
                    _arg1 = null;
                }
                com.torderel.print.IPrintJobStatusCallback _arg2;
                _arg2 = com.torderel.print.IPrintJobStatusCallback.Stub.asInterface(data.readStrongBinder());
                PrintJobStatusResponse _result = this.printLocaleJob(_arg0, _arg1, _arg2);
                reply.writeNoException();
                if ((_result != null)) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_printCloudJob: {
                data.enforceInterface(descriptor);
                java.lang.String _arg0;
                _arg0 = data.readString();
                com.torderel.print.model.PrintJobInfo _arg1;
                if ((0 != data.readInt())) {
                    _arg1 = com.torderel.print.model.PrintJobInfo.CREATOR.createFromParcel(data);
                }
                else {
                    _arg1 = null;
                }
                com.torderel.print.ICloudPrintJobStatusCallback _arg2;
                _arg2 = com.torderel.print.ICloudPrintJobStatusCallback.Stub.asInterface(data.readStrongBinder());
                java.util.List<java.lang.String> _arg3;
                _arg3 = data.createStringArrayList();
                this.printCloudJob(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getPrintStatus: {
                data.enforceInterface(descriptor);
                int _result = this.getPrintStatus();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_registerCallback: {
                data.enforceInterface(descriptor);
                com.torderel.print.IPrintStatusCallback _arg0;
                _arg0 = com.torderel.print.IPrintStatusCallback.Stub.asInterface(data.readStrongBinder());
                this.registerCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unregisterCallback: {
                data.enforceInterface(descriptor);
                com.torderel.print.IPrintStatusCallback _arg0;
                _arg0 = com.torderel.print.IPrintStatusCallback.Stub.asInterface(data.readStrongBinder());
                this.unregisterCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    static final int TRANSACTION_printLocaleJob = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_printCloudJob = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

    static final int TRANSACTION_getPrintStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

    static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

    static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
}
