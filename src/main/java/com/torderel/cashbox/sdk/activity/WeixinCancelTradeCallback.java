/*
 * Drives the cancel-trade request started by WeixinCancelTradeClickListener. onStart shows a
 * loading dialog, and onFinish dismisses it and finishes the listener's activity. In between,
 * success reports the payment as cancelled, and a failure with a remark shows the remark and
 * reports a failed payment. A failure without a remark, or an exception, shows a network error,
 * and a login timeout shows a notice. All UI goes to the listener's activity.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.ProgressDialog;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.cashbox.sdk.helper.StringUtils;
import com.torderel.cashbox.sdk.model.AliPayStatusResponse;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

class WeixinCancelTradeCallback extends BaseHttpRequestCallback {
    final WeixinCancelTradeClickListener cancelClickListener;
    /**
     * Set in onStart and dismissed in onFinish, so onFinish relies on onStart having run first.
     */
    ProgressDialog progressDialog;

    WeixinCancelTradeCallback(WeixinCancelTradeClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void handleCancelTimeout(AliPayStatusResponse response) {
        // The base handling runs before the timeout notice is shown and the activity is closed.
        super.onLoginTimeOut(response);
        DialogUtils.showMessage(this.cancelClickListener.activity, "请求超时，取消支付失败");
        this.cancelClickListener.activity.finish();
    }

    public void handleCancelFailure(AliPayStatusResponse response) {
        super.onFailed(response);
        // Only a non-empty remark leads to the dialog and the failure report; otherwise just a
        // network error is shown.
        if (StringUtils.isNotEmpty(response.getRemark())) {
            DialogUtils.showMessage(this.cancelClickListener.activity, response.getRemark());
            JSONObject error = new JSONObject();

            try {
                error.put("errorCode", response.getTorderelErrorCode());
                error.put("errorMsg", response.getTorderelErrorDesc());
                error.put("tradeNo", response.getOrderNo());
                // outTradeNo is read from QRCodePayActivity's static intent.
                error.put("outTradeNo", QRCodePayActivity.qrIntent.getStringExtra("outTradeNo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PayService.notifyPayResult(this.cancelClickListener.activity, false, error);
        } else {
            DialogUtils.showMessage(this.cancelClickListener.activity, R.string.net_error);
        }

    }

    @Override
    public void onException(int code, String message) {
        super.onException(code, message);
        DialogUtils.showMessage(this.cancelClickListener.activity, R.string.net_error);
        // Reports the code in string form together with the message.
        PayService.sendPayResult(this.cancelClickListener.activity, code + "", message);
    }

    @Override
    public void onFailed(BaseResponse response) {
        this.handleCancelFailure((AliPayStatusResponse)response);
    }

    @Override
    public void onFailed(Object response) {
        this.handleCancelFailure((AliPayStatusResponse)response);
    }

    @Override
    public void onFinish() {
        // The activity is finished after the dialog is gone.
        this.progressDialog.dismiss();
        this.cancelClickListener.activity.finish();
    }

    @Override
    public void onLoginTimeOut(BaseResponse response) {
        this.handleCancelTimeout((AliPayStatusResponse)response);
    }

    @Override
    public void onLoginTimeOut(Object response) {
        this.handleCancelTimeout((AliPayStatusResponse)response);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // A successful cancel is reported to the caller as a cancelled-payment error.
        PayService.sendPayError(this.cancelClickListener.activity, this.cancelClickListener.activity.getString(R.string.trading_canceled));
    }

    @Override
    public void onStart() {
        super.onStart();
        this.progressDialog = DialogUtils.showLoadingDialogQuietly(this.cancelClickListener.activity, false);
    }

    @Override
    public Class getModelClazz() {
        return AliPayStatusResponse.class;
    }
}
