/*
 * Sends every message to android.util.Log under the single tag "CashBox", so all output can be
 * filtered by one tag. It offers debug, error, verbose and warning levels, with a throwable
 * variant for debug and error.
 */
package com.torderel.openplatform.util;

public class Log {
    private static final String TAG = "CashBox";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable tr) {
        android.util.Log.d(TAG, msg, tr);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        android.util.Log.e(TAG, msg, tr);
    }

    public static void v(String msg) {
        android.util.Log.v(TAG, msg);
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }
}
