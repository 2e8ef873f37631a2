/*
 * HTTP callback that names DeviceWorkKeyInfoResponse as its model class and routes every success
 * and login-timeout overload into two typed handlers. A success first runs the base onSuccess,
 * then merges toValidRegistWorkKeyMap() into the WorkKeyManager singleton. A login timeout is
 * treated as a failure and handed to onFailed.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.model.BaseResponse;
import com.torderel.openplatform.network.model.DeviceWorkKeyInfoResponse;

class WorkKeyRequestCallback extends BaseHttpRequestCallback {

    final WorkKeyManager manager;

    WorkKeyRequestCallback(WorkKeyManager manager) {
        this.manager = manager;
    }

    @Override
    public Class getModelClazz() {
        return DeviceWorkKeyInfoResponse.class;
    }

    public void onSuccessResponse(DeviceWorkKeyInfoResponse response) {
        super.onSuccess(response);
        WorkKeyManager.getInstance().putWorkKeys(response.toValidRegistWorkKeyMap());
    }

    public void onFailedResponse(DeviceWorkKeyInfoResponse baseResponse) {
        onFailed(baseResponse);
    }

    @Override
    public void onLoginTimeOut(BaseResponse baseResponse) {
        onFailedResponse((DeviceWorkKeyInfoResponse) baseResponse);
    }

    @Override
    public void onLoginTimeOut(Object o) {
        onFailedResponse((DeviceWorkKeyInfoResponse) o);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // The response must be a DeviceWorkKeyInfoResponse, the type getModelClazz names; each
        // overload casts to it directly.
        onSuccessResponse((DeviceWorkKeyInfoResponse) response);
    }

    @Override
    public void onSuccess(Object o) {
        onSuccessResponse((DeviceWorkKeyInfoResponse) o);
    }
}
