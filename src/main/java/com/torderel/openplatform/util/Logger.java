/*
 * Calls String.format only when arguments are passed, so a message containing % but no arguments
 * is logged as it is.
 */
package com.torderel.openplatform.util;

public class Logger {
    public static void d(String msg, Object... args) {
        Log.d(args.length == 0 ? msg : String.format(msg, args));
    }
}
