package com.torderel.cashbox.sdk.activity;

import android.app.Activity;
import android.view.View;

import com.torderel.cashbox.sdk.ui.widget.ConfirmDialog;

class WeixinCancelTradeClickListener implements View.OnClickListener {
    final WeiPayHandler payActivity;
    final ConfirmDialog loadingDialog;
    final Activity activity;

    WeixinCancelTradeClickListener(WeiPayHandler payActivity, ConfirmDialog loadingDialog, Activity activity) {
        this.payActivity = payActivity;
        this.loadingDialog = loadingDialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.loadingDialog.dismiss();
        this.payActivity.sendTradeRequest("weixin/cancelTrade.htm", new WeixinCancelTradeCallback(this));
    }
}
