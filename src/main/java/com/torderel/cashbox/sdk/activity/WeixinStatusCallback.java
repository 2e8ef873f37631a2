/*
 * Handles one WeChat trade-status response for a QR payment. Once the code has been scanned, it
 * marks the pay handler closed and sends a WEIXIN_QUERY_SDK request whose WeixinQueryCallback
 * reports the final result. Waiting states only log. A failed status shows an error through the
 * pay handler, and a failed request reports a failed payment to PayService and then shows the
 * error, finishes the activity or only logs, depending on the response.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Activity;

import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.cashbox.sdk.model.AliPayStatusResponse;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.openplatform.network.RequestSender;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.model.BaseResponse;
import com.torderel.openplatform.network.okhttp.DataType;
import com.torderel.openplatform.network.okhttp.ServiceRequest;
import com.torderel.openplatform.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class WeixinStatusCallback extends BaseHttpRequestCallback {
    final WeiPayHandler payHandler;
    final Activity activity;

    WeixinStatusCallback(WeiPayHandler payHandler, Activity activity) {
        this.payHandler = payHandler;
        this.activity = activity;
    }

    public void handleTradeStatus(AliPayStatusResponse response) {
        if (response.getTradeStatus() == AbstractPayHandler.STATUS_SCAN_SUCCESS) {
            // closed is set before the query is sent.
            this.payHandler.closed = true;
            Log.d("扫码成功");
            ServiceRequest request = new ServiceRequest(DataType.BODY);
            // The order number is the tradeNo stored by WeChatOrderCallback when the order was
            // placed.
            request.addParam(AbstractPayHandler.ORDER_NO_KEY, this.payHandler.tradeNo);
            RequestSender.request("WEIXIN_QUERY_SDK", request, new WeixinQueryCallback(this));
        } else if (response.getTradeStatus() == AbstractPayHandler.STATUS_WAIT_SCAN) {
            Log.d("等待扫码");
        } else if (response.getTradeStatus() == AbstractPayHandler.STATUS_WAIT_PAY) {
            Log.d("等待支付");
        } else if (response.getTradeStatus() == AbstractPayHandler.STATUS_FAILED) {
            this.payHandler.showError(response.getTorderelErrorDesc(), this.activity);
        } else {
            this.payHandler.showError(response.getTorderelErrorDesc(), this.activity);
        }

    }

    public void handleTradeFailure(AliPayStatusResponse response) {
        // The base handling runs first, then the failure is reported and shown before the branch
        // below.
        super.onFailed(response);
        int status = response.getStatus();
        String remark = response.getRemark();
        JSONObject result = new JSONObject();

        try {
            result.put("errorCode", response.getTorderelErrorCode());
            result.put("errorMsg", response.getTorderelErrorDesc());
            result.put("tradeNo", response.getOrderNo());
            result.put("outTradeNo", QRCodePayActivity.qrIntent.getStringExtra("outTradeNo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PayService.notifyPayResult(this.activity, false, result);
        DialogUtils.showMessage(this.activity, response.getTorderelErrorDesc());
        // A non-null remark always finishes the activity, even when status is 50016; 50016 without
        // a remark only logs and keeps the screen open; any other status shows the error through
        // the pay handler.
        if (remark != null) {
            this.activity.finish();
        } else if (status == 50016) {
            Log.e("50016");
        } else {
            this.payHandler.showError(response.getTorderelErrorDesc(), this.activity);
        }

    }

    @Override
    public void onException(int code, String message) {
        // Logs the exception and reports the code in string form; no dialog is shown and the
        // screen stays open.
        Log.d("onException:" + code + "," + message);
        PayService.sendPayResult(this.activity, code + "", message);
    }

    @Override
    public void onFailed(BaseResponse response) {
        this.handleTradeFailure((AliPayStatusResponse)response);
    }

    @Override
    public void onFailed(Object response) {
        this.handleTradeFailure((AliPayStatusResponse)response);
    }

    @Override
    public void onReceive(String body) {
        super.onReceive(body);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        this.handleTradeStatus((AliPayStatusResponse)response);
    }

    @Override
    public void onSuccess(Object response) {
        this.handleTradeStatus((AliPayStatusResponse)response);
    }

    @Override
    public Class getModelClazz() {
        return AliPayStatusResponse.class;
    }
}
