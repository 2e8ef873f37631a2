/*
 * Passes results of the login request on to a caller's BoxOperationCallback. On success it stores
 * the user before reporting, and starts the DcData upload after the callback returns. A null
 * callback skips reporting but not storing or uploading. The phone-check case reports the login
 * name as a status under UserModel.CHECKPHONE_LOGIN.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.model.UserModel;
import com.torderel.openplatform.network.callback.LoginCallback;

class LoginResultHandler implements LoginCallback {
	final BoxSessionManager sessionManager;
	final BoxOperationCallback callback;

	LoginResultHandler(BoxSessionManager paramSessionManager,
			BoxOperationCallback paramBoxOperationCallback) {
		sessionManager = paramSessionManager;
		callback = paramBoxOperationCallback;
	}

	@Override
	public void checkPhoneLogin(String checkPhone, String loginName) {
		if (callback != null)
			callback.onStatus(UserModel.CHECKPHONE_LOGIN, loginName);
	}

	@Override
	public void hasNetError(int errorCode, String errorMessage) {
		if (callback != null)
			callback.onFailure(errorCode, errorMessage);
	}

	@Override
	public void isSucLogin(UserModel userModel) {
		sessionManager.saveUser(userModel);
		if (callback != null)
			callback.onSuccess();

		sessionManager.uploadDcData();

	}

	@Override
	public void otherStatus(int code, String message) {
		if (callback != null)
			callback.onStatus(code, message);
	}

}
