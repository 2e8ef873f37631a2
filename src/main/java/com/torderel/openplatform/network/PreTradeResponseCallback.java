/*
 * Maps the pre-trade settlement-info response to PreTradeCallback, keeping the raw response text
 * and timing data. onReceive saves the raw body, adds "randomRespTime" to the map that
 * PaymentApi.preTrade filled with "randomReqTime", and reports the map as an "order_paying" event.
 * onSuccess reports the map again and passes the raw text on. Failures, exceptions and login
 * timeouts all end in onPreTradeFail with a string code.
 */
package com.torderel.openplatform.network;

import com.torderel.openplatform.event.EventReporter;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.callback.PreTradeCallback;
import com.torderel.openplatform.network.model.PreTradeResponse;

import java.util.HashMap;

class PreTradeResponseCallback extends BaseHttpRequestCallback<PreTradeResponse> {
    final PreTradeCallback callback;
    String receivedData;
    final PaymentApi paymentApi;
    /**
     * This raw map is shared with PaymentApi.preTrade and changed in place by onReceive.
     */
    final HashMap timestamps;

    PreTradeResponseCallback(PaymentApi paymentApi, HashMap timestamps, PreTradeCallback callback) {
        this.paymentApi = paymentApi;
        this.timestamps = timestamps;
        this.callback = callback;
    }

    public void onReceive(String result) {
        super.onReceive(result);
        this.timestamps.put("randomRespTime", String.valueOf(System.currentTimeMillis()));
        EventReporter.recordEvent("order_paying", this.timestamps);
        // If onReceive has not run before onSuccess, the success callback receives null raw data,
        // and the reported map has no randomRespTime.
        this.receivedData = result;
    }

    public void onSuccess(PreTradeResponse response) {
        super.onSuccess(response);
        EventReporter.recordEvent("order_paying", this.timestamps);
        if (this.callback != null) {
            this.callback.onPreTradeSuc(response.getOrderNo(), response.getRandomNum(), response.getErrorDesc(), this.receivedData);
        }
    }

    public void onFailed(PreTradeResponse response) {
        super.onFailed(response);
        if (this.callback != null) {
            this.callback.onPreTradeFail(response.getErrorCode(), response.getErrorDesc());
        }
    }

    public void onException(int errorCode, String msg) {
        super.onException(errorCode, msg);
        if (this.callback != null) {
            // The numeric code becomes a string so every failure uses the same signature, for
            // example -1 becomes "-1".
            this.callback.onPreTradeFail(String.valueOf(errorCode), msg);
        }
    }

    public void onLoginTimeOut(PreTradeResponse response) {
        super.onLoginTimeOut(response);
        if (this.callback != null) {
            // A login timeout reports getResultCode, whereas onFailed reports getErrorCode.
            this.callback.onPreTradeFail(String.valueOf(response.getResultCode()), response.getErrorDesc());
        }
    }
}
