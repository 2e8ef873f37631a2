/*
 * Turns the result of the login-status check into one of three CheckLoginCallback signals: logged
 * in, timed out, or network error. PaymentApi.checkLogin creates one instance for each request.
 */
package com.torderel.openplatform.network;

import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.callback.CheckLoginCallback;
import com.torderel.openplatform.network.model.BaseResponse;

class CheckLoginResponseCallback extends BaseHttpRequestCallback<BaseResponse> {
    final CheckLoginCallback callback;
    final PaymentApi paymentApi;

    CheckLoginResponseCallback(PaymentApi paymentApi, CheckLoginCallback callback) {
        this.paymentApi = paymentApi;
        this.callback = callback;
    }

    public void onSuccess(BaseResponse response) {
        this.callback.loginSuccess();
    }

    /**
     * A failed response is reported through loginTimeout, the same as a real login timeout, so the
     * receiver cannot tell the two apart.
     */
    public void onFailed(BaseResponse response) {
        this.callback.loginTimeout();
    }

    /**
     * The error code and message are dropped, because netError takes no arguments.
     */
    public void onException(int errorCode, String msg) {
        this.callback.netError();
    }

    public void onLoginTimeOut(BaseResponse response) {
        this.callback.loginTimeout();
    }
}
