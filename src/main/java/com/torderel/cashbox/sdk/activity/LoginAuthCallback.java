/*
 * Handles the outcome of authenticating the card box for LoginActivity. An already-connected box
 * is treated like a fresh registration, and a box that needs binding is handed to the activity by
 * serial number. Success starts the swipe-card payment with the activity's order amount and logs
 * the time since startTime. Failure reports code 2003 through PayService.
 */
package com.torderel.cashbox.sdk.activity;

import android.os.SystemClock;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.callback.AuthCallback;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.openplatform.util.Log;

class LoginAuthCallback implements AuthCallback {

    final LoginActivity activity;

    LoginAuthCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAlreadyConnected() {
        onRegistered();
    }

    @Override
    public void onBindRequired(String sn) {
        // This path neither dismisses the dialog nor finishes the activity, so the flow carries on
        // inside addDevice.
        activity.addDevice(sn);
    }

    @Override
    public void onRegistered() {
        activity.dismissProgressDialog();
        activity.startSwipeCardPay(String.valueOf(activity.orderAmount));
        // 获取盒子认证成功到拉起收银台的耗时
        activity.endTime = SystemClock.elapsedRealtime() - activity.startTime;
        Log.d("启动交易耗时 ----------" + activity.endTime + " 毫秒");
        activity.finish();
    }

    @Override
    public void onFailed() {
        activity.dismissProgressDialog();
        Log.d("LoginActivity---认证失败吐司");
        DialogUtils.showMessage(activity.asBaseActivity(), R.string.auth_box_fail_msg);
        // Reports the same number as both the integer status and the string code, with no token.
        PayService.sendAuthResult(activity.asBaseActivity(), 2003, null, "2003",
                activity.getString(R.string.auth_box_fail));
        activity.finish();
    }
}
