/*
 * Handles the query sent once a WeChat QR code is scanned and turns its result into the final pay
 * outcome. A result code of 1 reports success with the trade details, and anything else reports
 * failure with the error fields. Both paths show a toast and finish the activity of the
 * WeixinStatusCallback that issued the query.
 */
package com.torderel.cashbox.sdk.activity;

import android.widget.Toast;

import com.torderel.cashbox.sdk.model.ALiPayAndWeChatPayResponse;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

class WeixinQueryCallback extends BaseHttpRequestCallback {
    final WeixinStatusCallback parentCallback;

    WeixinQueryCallback(WeixinStatusCallback parentCallback) {
        this.parentCallback = parentCallback;
    }

    public void handleQueryResult(ALiPayAndWeChatPayResponse response) {
        // Only resultCode 1 counts as paid; 0, a negative value or any other value goes to the
        // failure branch.
        if (response.getResultCode() == 1) {
            JSONObject result = new JSONObject();

            try {
                result.put("tradeNo", response.getTradeNo());
                result.put("tradeTime", response.getTradeTime());
                result.put("transType", response.getTransType());
                result.put("totalFee", response.getTotalFee());
                result.put("merchantNo", response.getMerchantNo());
                result.put("merchantName", response.getMerchantName());
                // outTradeNo comes from QRCodePayActivity's static intent, so the caller's own
                // order number is echoed back.
                result.put("outTradeNo", QRCodePayActivity.qrIntent.getStringExtra("outTradeNo"));
            } catch (JSONException e) {
                // A JSONException is only printed, and the result is still sent with the fields
                // put so far.
                e.printStackTrace();
            }

            // The result is reported first, then the toast is shown, then the screen closes.
            PayService.notifyPayResult(this.parentCallback.activity, true, result);
            Toast.makeText(this.parentCallback.activity, "微信扫码支付成功", Toast.LENGTH_SHORT).show();
            this.parentCallback.activity.finish();
        } else {
            JSONObject error = new JSONObject();

            try {
                error.put("errorCode", response.getErrorCode());
                error.put("errorMsg", response.getErrorDesc());
                error.put("tradeNo", response.getTradeNo());
                error.put("outTradeNo", QRCodePayActivity.qrIntent.getStringExtra("outTradeNo"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PayService.notifyPayResult(this.parentCallback.activity, false, error);
            // The toast shows the server's error description.
            Toast.makeText(this.parentCallback.activity, response.getErrorDesc(), Toast.LENGTH_SHORT).show();
            this.parentCallback.activity.finish();
        }

    }

    @Override
    public void onReceive(String body) {
        super.onReceive(body);
    }

    /**
     * Only success is overridden here; failures and exceptions get the base class handling.
     */
    @Override
    public void onSuccess(BaseResponse response) {
        this.handleQueryResult((ALiPayAndWeChatPayResponse)response);
    }

    @Override
    public void onSuccess(Object response) {
        this.handleQueryResult((ALiPayAndWeChatPayResponse)response);
    }

    @Override
    public Class getModelClazz() {
        return ALiPayAndWeChatPayResponse.class;
    }
}
