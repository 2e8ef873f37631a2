/*
 * Defines a Binder print-status callback with no calls beyond asBinder. Its Stub ties itself to a
 * descriptor, and asInterface maps an IBinder back to this type.
 */
package com.torderel.print;

import android.os.IInterface;

public interface IPrintStatusCallback extends IInterface {

    public static abstract class Stub extends android.os.Binder implements com.torderel.print.IPrintStatusCallback {

        private static final java.lang.String DESCRIPTOR = "com.torderel.print.IPrintStatusCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.torderel.print.IPrintStatusCallback asInterface(final android.os.IBinder obj) {
            // A null binder maps to null rather than to a wrapper.
            if ((obj == null)) {
                return null;
            }
            // Only an object attached under this exact descriptor comes back as itself; anything
            // else is treated as remote.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.torderel.print.IPrintStatusCallback))) {
                return ((com.torderel.print.IPrintStatusCallback) iin);
            }
            return new com.torderel.print.IPrintStatusCallback() {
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
