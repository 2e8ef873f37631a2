/*
 * Handles the device authentication response. On success it copies five key fields of the response
 * into a string map for DeviceAuthCallback.sucDeviceAuth. On failure it sends the login-timeout
 * code to loginTimeout and every other code to recieveFailDeviceAuth. PaymentApi.deviceAuth
 * records a "device_auth"/"authNetwork" timing before sending, and onSuccess and onFailed record
 * the same key again when the reply arrives. Each handler runs the superclass handler first and
 * skips the callback when it is null.
 */
package com.torderel.openplatform.network;

import com.torderel.openplatform.event.EventReporter;
import com.torderel.openplatform.model.DeviceAuthModel;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.callback.DeviceAuthCallback;
import com.torderel.openplatform.network.model.DeviceAuthResponse;

import java.util.HashMap;
import java.util.Map;

class DeviceAuthResponseCallback extends BaseHttpRequestCallback<DeviceAuthResponse> {
    final DeviceAuthCallback callback;
    final PaymentApi paymentApi;

    DeviceAuthResponseCallback(PaymentApi paymentApi, DeviceAuthCallback callback) {
        this.paymentApi = paymentApi;
        this.callback = callback;
    }

    public void onSuccess(DeviceAuthResponse response) {
        super.onSuccess(response);
        EventReporter.recordTiming("device_auth", "authNetwork");
        if (this.callback != null) {
            // The map keys are the names the receiver looks up. HashMap stores whatever the
            // getters return, including null.
            Map<String, String> dataMap = new HashMap();
            dataMap.put("wk", response.getWk());
            dataMap.put("wkMk", response.getWkMk());
            dataMap.put("tmkIndex", response.getTmkIndex());
            dataMap.put("wkLMk", response.getWkLMk());
            dataMap.put("wkMD5", response.getWkMD5());
            this.callback.sucDeviceAuth(dataMap);
        }
    }

    public void onFailed(DeviceAuthResponse response) {
        super.onFailed(response);
        EventReporter.recordTiming("device_auth", "authNetwork");
        int resultCode = response.getResultCode();
        String msg = response.getErrorDesc();
        // Only DeviceAuthModel.LOGIN_TIMEOUT goes to loginTimeout. Any other code, unknown ones
        // included, goes to recieveFailDeviceAuth with the code and the error description.
        switch (resultCode) {
            case DeviceAuthModel.LOGIN_TIMEOUT:
                if (this.callback != null) {
                    this.callback.loginTimeout();
                    return;
                }
                return;
            default:
                if (this.callback != null) {
                    this.callback.recieveFailDeviceAuth(resultCode, msg);
                    return;
                }
                return;
        }
    }

    /**
     * Only the fact of a network error reaches the callback. The errorCode and msg are not passed
     * on.
     */
    public void onException(int errorCode, String msg) {
        super.onException(errorCode, msg);
        if (this.callback != null) {
            this.callback.onNetError();
        }
    }

    /**
     * Unlike onSuccess and onFailed, this path records no timing.
     */
    public void onLoginTimeOut(DeviceAuthResponse response) {
        super.onLoginTimeOut(response);
        if (this.callback != null) {
            this.callback.loginTimeout();
        }
    }
}
