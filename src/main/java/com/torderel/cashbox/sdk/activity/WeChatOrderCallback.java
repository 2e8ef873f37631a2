/*
 * Handles the response to a WeChat QR order request. Success copies the picture URL and trade
 * number into the pay handler and has it load the QR code into the image view. Failure, login
 * timeout and exceptions report the outcome through PayService. Every outcome except success sets
 * the handler's payState to 0, and the timeout case also closes the activity.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Activity;
import android.widget.ImageView;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.cashbox.sdk.helper.StringUtils;
import com.torderel.cashbox.sdk.model.ALiPayAndWeChatPayResponse;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

class WeChatOrderCallback extends BaseHttpRequestCallback {
    final ImageView qrImage;
    final WeiPayHandler payHandler;
    final com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageCallback;
    final Activity activity;

    WeChatOrderCallback(WeiPayHandler payHandler, ImageView qrImage, com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageCallback, Activity activity) {
        this.payHandler = payHandler;
        this.qrImage = qrImage;
        this.imageCallback = imageCallback;
        this.activity = activity;
    }

    public void handleOrderSuccess(ALiPayAndWeChatPayResponse response) {
        response.getMerchantName();
        response.getMerchantNo();
        response.getOutTradeNo();
        response.getTotalFee();
        response.getTradeTime();
        response.getTransType();
        // Both values are set before loadQrCode is called on the same handler; tradeNo is also the
        // order number WeixinStatusCallback later sends in its query.
        this.payHandler.picUrl = response.getPicUrl();
        this.payHandler.tradeNo = response.getTradeNo();
        this.payHandler.loadQrCode(this.qrImage, this.imageCallback);
    }

    public void handleOrderFailure(ALiPayAndWeChatPayResponse response) {
        // The dialog appears only for a non-empty description, but the failure is reported either
        // way.
        if (StringUtils.isNotEmpty(response.getErrorDesc())) {
            DialogUtils.showMessage(this.activity, response.getErrorDesc());
        }

        JSONObject result = new JSONObject();

        // A JSONException is only printed, and the report still goes out with whatever fields were
        // added.
        try {
            result.put("errorCode", response.getErrorCode());
            result.put("errorMsg", response.getErrorDesc());
            result.put("tradeNo", response.getTradeNo());
            // outTradeNo is read from QRCodePayActivity's static intent, so that intent must be
            // set before any response arrives.
            result.put("outTradeNo", QRCodePayActivity.qrIntent.getStringExtra("outTradeNo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PayService.notifyPayResult(this.activity, false, result);
        this.payHandler.payState = 0;
    }

    public void handleOrderTimeout(ALiPayAndWeChatPayResponse response) {
        this.payHandler.payState = 0;
        DialogUtils.showMessage(this.activity, "微信下单超时");
        PayService.sendPayError(this.activity, this.activity.getString(R.string.trading_canceled));
        this.activity.finish();
    }

    @Override
    public void onException(int code, String message) {
        // The code is sent in string form, so 500 becomes "500".
        this.payHandler.payState = 0;
        PayService.sendPayResult(this.activity, code + "", message);
    }

    @Override
    public void onFailed(BaseResponse response) {
        this.handleOrderFailure((ALiPayAndWeChatPayResponse)response);
    }

    @Override
    public void onFailed(Object response) {
        this.handleOrderFailure((ALiPayAndWeChatPayResponse)response);
    }

    @Override
    public void onLoginTimeOut(BaseResponse response) {
        this.handleOrderTimeout((ALiPayAndWeChatPayResponse)response);
    }

    @Override
    public void onLoginTimeOut(Object response) {
        this.handleOrderTimeout((ALiPayAndWeChatPayResponse)response);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        this.handleOrderSuccess((ALiPayAndWeChatPayResponse)response);
    }

    @Override
    public void onSuccess(Object response) {
        this.handleOrderSuccess((ALiPayAndWeChatPayResponse)response);
    }

    @Override
    public Class getModelClazz() {
        return ALiPayAndWeChatPayResponse.class;
    }
}
