/*
 * Receives the outcome of a box authentication started by BoxConnectionIntentService and writes it
 * back into that service's shared static state. On success it marks the box registered and records
 * the elapsed time. On failure it signals the optional handler with message 0, shows a toast on
 * the stored context, and forwards status 2003 to PayService as an auth result.
 */
package com.torderel.cashbox.sdk.service;

import android.os.SystemClock;
import android.widget.Toast;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.auth.BoxAuthCallback;
import com.torderel.openplatform.util.Log;

/**
 *盒子认证监听类
 */
class BoxAuthListener implements BoxAuthCallback {
    final BoxConnectionIntentService service;

    BoxAuthListener(BoxConnectionIntentService service){
        this.service = service;
    }

    @Override
    public void onAuthSuccess() {

        service.setAlreadyRegistered(true);

        // The time is measured from the most recent start call, e.g. startTime 10000 ms and
        // success at 10450 ms gives 450.
        service.authDuration = SystemClock.elapsedRealtime() - BoxConnectionIntentService.startTime;

        Log.d("盒子状态机认证     耗时 ---- " + service.authDuration + "毫秒");

    }

    @Override
    public void onAuthFailed() {
        Log.d(BoxConnectionIntentService.tag + "     box connect auth failed");

        if (BoxConnectionIntentService.handler != null) {
            BoxConnectionIntentService.handler.sendEmptyMessage(0);
        }
        Log.d("BoxConn---认证失败吐司");
        Toast.makeText(BoxConnectionIntentService.context, R.string.auth_box_fail_msg, Toast.LENGTH_SHORT).show();

        /** 认证失败， 向后续提示  */

        PayService.sendAuthResult(BoxConnectionIntentService.context, 2003, null, "2003", service.getString(R.string.auth_box_fail));

    }
}
