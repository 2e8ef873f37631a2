/*
 * Entry point for the payment platform calls. Each method names a service or path, passes or
 * builds a ServiceRequest, wraps the caller's callback in a response adapter where needed, and
 * hands everything to RequestSender. RequestSender resolves names that do not start with "http",
 * and sends BODY requests through the gateway with the name as the service id. Requests use
 * RequestSender's default of 36000 ms, except login and queryTransaction at 10000 ms and
 * wechatMicroPay at 75000 ms. The only state is the lazily created instance.
 */
package com.torderel.openplatform.network;

import android.text.TextUtils;

import com.torderel.openplatform.event.EventReporter;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.callback.CheckLoginCallback;
import com.torderel.openplatform.network.callback.DeviceAuthCallback;
import com.torderel.openplatform.network.callback.HttpRequestCallbackInterface;
import com.torderel.openplatform.network.callback.LoginCallback;
import com.torderel.openplatform.network.callback.PreTradeCallback;
import com.torderel.openplatform.network.callback.QueryTransactionCallback;
import com.torderel.cashbox.sdk.model.ALiPayAndWeChatPayResponse;
import com.torderel.openplatform.network.okhttp.DataType;
import com.torderel.openplatform.network.okhttp.ServiceRequest;

import java.util.HashMap;

public class PaymentApi {
    private static PaymentApi instance;

    private PaymentApi() {
    }

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static PaymentApi getInstance() {
        if (instance == null) {
            instance = new PaymentApi();
        }
        return instance;
    }

    public void checkLogin(CheckLoginCallback callback) {
        RequestSender.request("CASHBOX_GA_IS_LOGIN_SVC", new ServiceRequest(DataType.BODY), new CheckLoginResponseCallback(this, callback));
    }

    public void queryDeviceInfo(HttpRequestCallbackInterface callback) {
        // Passing a null sn means no deviceId parameter is added.
        queryDeviceInfo(null, callback);
    }

    public void queryDeviceInfo(String sn, HttpRequestCallbackInterface callback) {
        ServiceRequest params = new ServiceRequest(DataType.BODY);
        // TextUtils.isEmpty is true for both null and "", so either value sends the request
        // without deviceId.
        if (!TextUtils.isEmpty(sn)) {
            params.addParam("deviceId", sn);
        }
        RequestSender.request("CASHBOX_GET_DEVICE_INFO_SVC", params, callback);
    }

    /**
     * The caller's callback is used as it is, with no adapter around it.
     */
    public void wechatMicroReverse(ServiceRequest request, BaseHttpRequestCallback<ALiPayAndWeChatPayResponse> callback) {
        RequestSender.request("WX_MICRO_REVERSE_SDK", request, callback);
    }

    /**
     * Micro pay gets the longest timeout here, 75000 ms.
     */
    public void wechatMicroPay(ServiceRequest request, BaseHttpRequestCallback<ALiPayAndWeChatPayResponse> callback) {
        RequestSender.requestWithTimeout("WX_MICRO_PAY_SDK", request, callback, 75000);
    }

    public void deviceAuth(ServiceRequest request, DeviceAuthCallback callback) {
        EventReporter.recordTiming("device_auth", "authNetwork");
        RequestSender.request("CASHBOX_GA_DEVICE_AUTH_SVC", request, new DeviceAuthResponseCallback(this, callback));
    }

    public void login(ServiceRequest request, LoginCallback callback) {
        RequestSender.requestWithTimeout("CASHBOX_GA_LOGIN_IN_SVC", request, new LoginResponseCallback(this, callback), 10000);
    }

    public void preTrade(ServiceRequest request, PreTradeCallback callback) {
        // This map is shared with PreTradeResponseCallback. That class adds the response time and
        // reports the map as an event, so the request time must be stored before sending.
        HashMap timestamps = new HashMap();
        timestamps.put("randomReqTime", String.valueOf(System.currentTimeMillis()));
        RequestSender.request("CASHBOX_CARD_PAYMENT_GET_SETTLE_INFO_V2", request, new PreTradeResponseCallback(this, timestamps, callback));
    }

    public void queryTransaction(ServiceRequest request, QueryTransactionCallback callback) {
        // This path has no "http" prefix, so RequestSender adds the server base URL. If the
        // caller's request is BODY, it is sent to gateway.htm with this whole path as the service
        // id.
        RequestSender.requestWithTimeout("merchant/v2/getMerchSaleSingleOrderDetail.htm", request, new TransactionDetailCallback(this, callback), 10000);
    }

    public void sdkPreTrade(ServiceRequest request, PreTradeCallback callback) {
        // Unlike preTrade, no timestamp map is built and no timing event is reported.
        RequestSender.request("CASHBOX_SDK_PRE_GET_SETTLE_INFO_V2", request, new SdkPreTradeResponseCallback(this, callback));
    }
}
