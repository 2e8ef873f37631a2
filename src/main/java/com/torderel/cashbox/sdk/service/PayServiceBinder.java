/*
 * Binder returned by PayService.onBind that carries out TORDERELInterface calls against its owning
 * service. A callback set here is stored in the service's resultCallback so later result intents
 * reach the client. The version queries read this package's own info. release stops the current
 * box session, clears cookies, and stops the service.
 */
package com.torderel.cashbox.sdk.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.network.cookie.CookieManager;
import com.torderel.openplatform.util.Log;

/**
 * service binder
 */
class PayServiceBinder extends TORDERELInterfaceStub {
    final PayService service;

    PayServiceBinder(PayService service) {

        this.service = service;
    }

    @Override
    public int getVersionCode() {
        // Stays -1 when the package lookup throws.
        int version = -1;

        PackageInfo info;
        try {
            PackageManager manager = service.getPackageManager();
            info = manager.getPackageInfo(service.getPackageName(), 0);
            version = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;

    }

    @Override
    public void setResultCallback(TORDERELResultInterface callback) {
        service.resultCallback = callback;
    }

    @Override
    public void notifyMessage(String msg) {
    }

    @Override
    public String getVersionName() {
        // Returned as is when the package lookup throws.
        String version = "couldn't get versionName";
        PackageInfo info = null;
        try {
            PackageManager manager = service.getPackageManager();
            info = manager.getPackageInfo(service.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public void release() {
        Log.d("release --------------------");

        if (BoxSessionManager.getInstance() != null) {
            BoxSessionManager.getInstance().stopCurrentBox();

            // Cookies are cleared only when a session manager instance exists.
            CookieManager.getInstance().clearCookies();

        }
        // Runs even without a session manager; Android keeps the service alive while clients
        // remain bound.
        service.stopSelf();



    }
}
