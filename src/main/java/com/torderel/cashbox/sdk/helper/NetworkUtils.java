/*
 * Reports whether a network is active and connected, using the application context from
 * IApplication; no active network, or one not yet connected, yields false.
 */
package com.torderel.cashbox.sdk.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torderel.cashbox.sdk.IApplication;

public class NetworkUtils {
    public static boolean isNetworkAvailable() {
        Context context = IApplication.getContext();
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        return false;
    }
}
