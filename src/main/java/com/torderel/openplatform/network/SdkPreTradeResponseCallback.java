/*
 * Gives the SDK pre-trade response the same mapping that PreTradeResponseCallback gives the plain
 * one, but records no timing events. The raw body kept by onReceive is passed to onPreTradeSuc
 * together with the order number, random number and error description. Failures, exceptions and
 * login timeouts all go to onPreTradeFail with a string code.
 */
package com.torderel.openplatform.network;

import com.torderel.openplatform.model.SDKPreTradeResponse;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.callback.PreTradeCallback;

class SdkPreTradeResponseCallback extends BaseHttpRequestCallback<SDKPreTradeResponse> {
    final PreTradeCallback callback;
    String receivedData;
    final PaymentApi paymentApi;

    SdkPreTradeResponseCallback(PaymentApi paymentApi, PreTradeCallback callback) {
        this.paymentApi = paymentApi;
        this.callback = callback;
    }

    public void onReceive(String result) {
        super.onReceive(result);
        // If onReceive does not run before onSuccess, onPreTradeSuc receives null as the raw data.
        this.receivedData = result;
    }

    public void onSuccess(SDKPreTradeResponse response) {
        super.onSuccess(response);
        if (this.callback != null) {
            this.callback.onPreTradeSuc(response.getOrderNo(), response.getRandomNum(), response.getErrorDesc(), this.receivedData);
        }
    }

    public void onFailed(SDKPreTradeResponse response) {
        super.onFailed(response);
        if (this.callback != null) {
            // The failure code comes from getErrorCode here. The exception path turns its numeric
            // code into a string, so 500 becomes "500", and a login timeout turns getResultCode
            // into a string.
            this.callback.onPreTradeFail(response.getErrorCode(), response.getErrorDesc());
        }
    }

    public void onException(int errorCode, String msg) {
        super.onException(errorCode, msg);
        if (this.callback != null) {
            this.callback.onPreTradeFail(String.valueOf(errorCode), msg);
        }
    }

    public void onLoginTimeOut(SDKPreTradeResponse response) {
        super.onLoginTimeOut(response);
        if (this.callback != null) {
            this.callback.onPreTradeFail(String.valueOf(response.getResultCode()), response.getErrorDesc());
        }
    }
}
