/*
 * Handles the login response. On success it saves the returned tpfToken as a cookie in the shared
 * CookieManager, then hands the UserModel to LoginCallback.isSucLogin. On failure it chooses
 * between a phone-check prompt and a general status report. Exceptions are passed on with their
 * code and message.
 */
package com.torderel.openplatform.network;

import com.torderel.openplatform.model.UserModel;
import com.torderel.openplatform.network.cookie.CookieManager;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.callback.LoginCallback;
import com.torderel.openplatform.util.Log;
import com.torderel.openplatform.util.Util;

class LoginResponseCallback extends BaseHttpRequestCallback<UserModel> {
    final LoginCallback callback;
    final PaymentApi paymentApi;

    LoginResponseCallback(PaymentApi paymentApi, LoginCallback callback) {
        this.paymentApi = paymentApi;
        this.callback = callback;
    }

    public void onSuccess(UserModel response) {
        super.onSuccess(response);
        CookieManager cookieManager = CookieManager.getInstance();
        Log.d("save tpfToken");
        // The token is stored before the callback runs, so code reached from isSucLogin already
        // finds the cookie set.
        cookieManager.setCookie("tpfToken", response.getTpfToken());
        if (this.callback != null) {
            this.callback.isSucLogin(response);
        }
    }

    public void onFailed(UserModel response) {
        super.onFailed(response);
        int resultCode = response.getResultCode();
        String msg = response.getErrorDesc();
        String mobile = response.getMobile();
        // CHECKPHONE_LOGIN goes to checkPhoneLogin only when Util.checkString accepts both msg and
        // mobile. Otherwise it falls back to otherStatus with the same code, as every other result
        // code does.
        switch (resultCode) {
            case UserModel.CHECKPHONE_LOGIN:
                if (this.callback != null && Util.checkString(msg) && Util.checkString(mobile)) {
                    this.callback.checkPhoneLogin(mobile, msg);
                } else if (this.callback != null) {
                    this.callback.otherStatus(resultCode, msg);
                }
                break;
            default:
                if (this.callback != null) {
                    this.callback.otherStatus(resultCode, msg);
                }
        }
    }

    public void onException(int errorCode, String msg) {
        super.onException(errorCode, msg);
        if (this.callback != null) {
            this.callback.hasNetError(errorCode, msg);
        }
    }
}
