package com.torderel.cashbox.sdk.activity;

import android.app.Activity;
import android.widget.ImageView;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.util.DialogUtils;
import com.torderel.cashbox.sdk.util.StringUtils;
import com.torderel.cashbox.sdk.model.ALiPayAndWeChatPayResponse;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

class WeChatOrderCallback extends BaseHttpRequestCallback {
    final ImageView qrImage;
    final WeiPayHandler payActivity;
    final com.b.a.b.f.a_2 imageCallback;
    final Activity activity;

    WeChatOrderCallback(WeiPayHandler payActivity, ImageView qrImage, com.b.a.b.f.a_2 imageCallback, Activity activity) {
        this.payActivity = payActivity;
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
        this.payActivity.picUrl = response.getPicUrl();
        this.payActivity.tradeNo = response.getTradeNo();
        ((QrPayHandler) this.payActivity).loadQrCode(this.qrImage, this.imageCallback);
    }

    public void handleOrderFailure(ALiPayAndWeChatPayResponse response) {
        if (StringUtils.isNotEmpty(response.getErrorDesc())) {
            DialogUtils.showMessage(this.activity, response.getErrorDesc());
        }

        JSONObject result = new JSONObject();

        try {
            result.put("errorCode", response.getErrorCode());
            result.put("errorMsg", response.getErrorDesc());
            result.put("tradeNo", response.getTradeNo());
            result.put("outTradeNo", QRCodePayActivity.qrIntent.getStringExtra("outTradeNo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PayService.a(this.activity, false, result);
        this.payActivity.payState = 0;
    }

    public void handleOrderTimeout(ALiPayAndWeChatPayResponse response) {
        this.payActivity.payState = 0;
        DialogUtils.showMessage(this.activity, "微信下单超时");
        PayService.a(this.activity, this.activity.getString(R.string.trading_canceled));
        this.activity.finish();
    }

    @Override
    public void onException(int code, String message) {
        this.payActivity.payState = 0;
        PayService.a(this.activity, code + "", message);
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
}
