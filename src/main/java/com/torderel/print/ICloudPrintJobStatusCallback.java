/*
 * Defines a Binder callback type that declares no calls of its own. The Stub registers itself
 * under a descriptor string, and asInterface turns an IBinder back into this type.
 */
package com.torderel.print;

import android.os.IInterface;

public interface ICloudPrintJobStatusCallback extends IInterface {

    public static abstract class Stub extends android.os.Binder implements com.torderel.print.ICloudPrintJobStatusCallback {

        private static final java.lang.String DESCRIPTOR = "com.torderel.print.ICloudPrintJobStatusCallback";

        public Stub() {
            // Registering under the descriptor is what lets queryLocalInterface in asInterface
            // return this same object when caller and stub share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.torderel.print.ICloudPrintJobStatusCallback asInterface(final android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.torderel.print.ICloudPrintJobStatusCallback))) {
                return ((com.torderel.print.ICloudPrintJobStatusCallback) iin);
            }
            // A binder from another process gets a wrapper whose only behaviour is handing back
            // that binder, since the interface has no other methods to proxy.
            return new com.torderel.print.ICloudPrintJobStatusCallback() {
                @Override
                public android.os.IBinder asBinder() {
                    return obj;
                }
            };
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
