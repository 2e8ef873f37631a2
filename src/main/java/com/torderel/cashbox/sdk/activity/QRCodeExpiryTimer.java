/*
 * Countdown that runs the QR payment screen once the code image has loaded. Each tick polls the
 * pay status through the static qrHandler, and the end of the countdown calls the handler's
 * onTimeout. A tick that finds no connected network reports the trade as canceled and finishes the
 * activity instead of polling.
 */
package com.torderel.cashbox.sdk.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.openplatform.util.CountDownTimer;
import com.torderel.openplatform.util.Log;

class QRCodeExpiryTimer extends CountDownTimer {
    final QRCodeImageLoadListener outer;

    QRCodeExpiryTimer(QRCodeImageLoadListener $outer, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        outer = $outer;
    }

    @Override
    public void onFinish() {
        // onTimeout is called only while a handler is set and the activity is not finishing, so a
        // screen that was already closed gets no timeout.
        if (outer.activity.asBaseActivity() != null && !outer.activity.asBaseActivity().isFinishing()
                && QRCodePayActivity.qrHandler != null && !outer.activity.isFinishing()) {
            QRCodePayActivity.qrHandler.onTimeout(outer.activity.asBaseActivity());
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Logs the remaining whole seconds. For example, 539000 ms left logs 539.
        Log.d("倒计时" + millisUntilFinished / 1000);
        if (QRCodePayActivity.qrHandler != null && !outer.activity.isFinishing()) {
            ConnectivityManager cm = (ConnectivityManager) outer.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, so both null and
            // disconnected count as offline.
            boolean connect = networkInfo != null && networkInfo.isConnected();
            if (!connect) {
                DialogUtils.showToastText(outer.activity, "未检测到可用网络，支付取消");
                PayService.sendPayError(outer.activity.asBaseActivity(), outer.activity.getString(R.string.trading_canceled));
                outer.activity.finish();
            } else {
                QRCodePayActivity.qrHandler.queryPayStatus(outer.activity.asBaseActivity());
            }
        }
    }
}
