/*
 * Confirms a WeChat trade cancel. The tap closes the confirm dialog, then posts the cancel request
 * through the pay handler with a WeixinCancelTradeCallback, which reads this listener's activity
 * for all its UI.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Activity;
import android.view.View;

import com.torderel.cashbox.sdk.ui.widget.ConfirmDialog;

class WeixinCancelTradeClickListener implements View.OnClickListener {
    final WeiPayHandler payHandler;
    final ConfirmDialog dialog;
    final Activity activity;

    WeixinCancelTradeClickListener(WeiPayHandler payHandler, ConfirmDialog dialog, Activity activity) {
        this.payHandler = payHandler;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.payHandler.sendTradeRequest("weixin/cancelTrade.htm", new WeixinCancelTradeCallback(this));
    }
}
