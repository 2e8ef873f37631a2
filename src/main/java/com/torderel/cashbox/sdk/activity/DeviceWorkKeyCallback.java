/*
 * Stores the work keys returned after a device is bound. getModelClazz names
 * DeviceWorkKeyInfoResponse as the model class, and both onSuccess overloads cast their argument
 * to that type and hand the converted map to the shared WorkKeyManager.
 */
package com.torderel.cashbox.sdk.activity;

import com.torderel.openplatform.box.WorkKeyManager;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.model.BaseResponse;
import com.torderel.openplatform.network.model.DeviceWorkKeyInfoResponse;

class DeviceWorkKeyCallback extends BaseHttpRequestCallback {
	final BindDeviceCallback bindCallback;

	DeviceWorkKeyCallback(BindDeviceCallback bindCallback) {
		this.bindCallback = bindCallback;
	}

	public void handleWorkKeyInfo(DeviceWorkKeyInfoResponse workKeyResponse) {
		WorkKeyManager.getInstance().putWorkKeys(
				workKeyResponse.toValidRegistWorkKeyMap());
	}

	@Override
	public void onSuccess(BaseResponse data) {
		// A reply of any other type makes this cast throw ClassCastException.
		handleWorkKeyInfo((DeviceWorkKeyInfoResponse) data);
	}

	@Override
	public void onSuccess(Object data) {
		handleWorkKeyInfo((DeviceWorkKeyInfoResponse) data);
	}

	@Override
	public Class getModelClazz() {
		return DeviceWorkKeyInfoResponse.class;
	}
}
