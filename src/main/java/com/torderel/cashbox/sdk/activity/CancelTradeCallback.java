/*
 * Handles the reply to the cancel-trade request started by the QR back button. A loading dialog
 * shows from onStart until onFinish. Each outcome then finishes the activity. Success reports the
 * trading_canceled message through PayService. Failure and exception report the server or
 * exception description instead. A login timeout shows only a toast and reports nothing.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.model.BaseResponse;

class CancelTradeCallback extends BaseHttpRequestCallback {
    /**
     * Used to reach the QRCodePayActivity for reporting and for strings. The activity field is the
     * one that gets finished.
     */
    final QRCodeBackClickListener parentListener;
    final Activity activity;
    ProgressDialog progressDialog;

    CancelTradeCallback(QRCodeBackClickListener parentListener, Activity activity) {
        this.parentListener = parentListener;
        this.activity = activity;
    }

    @Override
    public void onException(int statusCode, String errorDesc) {
        super.onException(statusCode, errorDesc);
        PayService.sendPayError(parentListener.activity.asBaseActivity(), errorDesc);
        activity.finish();
    }

    @Override
    public void onFailed(BaseResponse response) {
        PayService.sendPayError(parentListener.activity.asBaseActivity(), response.getTorderelErrorDesc());
        activity.finish();
    }

    @Override
    public void onFinish() {
        // Dismisses the dialog that onStart created.
        progressDialog.dismiss();
    }

    @Override
    public void onLoginTimeOut(BaseResponse response) {
        DialogUtils.showToastText(activity, "取消交易超时");
        activity.finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The loading dialog is created with false as its flag, while the request runs.
        progressDialog = DialogUtils.showLoadingDialogQuietly(activity, false);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        PayService.sendPayError(parentListener.activity.asBaseActivity(), parentListener.activity.getString(R.string.trading_canceled));
        activity.finish();
    }
}
