/*
 * Handles the reply to a WeChat scan-pay request from the login screen. Each success, failure and
 * login-timeout overload casts the reply to ALiPayAndWeChatPayResponse, runs the base handler, and
 * hands the response to LoginActivity's static onPaySuccess or onPayError. onFinish dismisses the
 * activity's own progress dialog and then finishes the activity whatever the outcome.
 */
package com.torderel.cashbox.sdk.activity;

import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.model.BaseResponse;
import com.torderel.cashbox.sdk.model.ALiPayAndWeChatPayResponse;
import com.torderel.openplatform.util.Log;

class WeChatScanPayCallback extends BaseHttpRequestCallback {

	final LoginActivity activity;

	WeChatScanPayCallback(LoginActivity activity) {
		this.activity = activity;
	}

	public void handleSuccess(ALiPayAndWeChatPayResponse weChatScanCodePayResponse) {
		super.onSuccess(weChatScanCodePayResponse);
		Log.v("weChatScanCodePayResponse = "
				+ weChatScanCodePayResponse.getResultCode());
		LoginActivity.onPaySuccess(activity, weChatScanCodePayResponse);
	}

	public void handleFailed(ALiPayAndWeChatPayResponse weChatScanCodePayResponse) {
		super.onFailed(weChatScanCodePayResponse);
		LoginActivity.onPayError(activity, weChatScanCodePayResponse);
	}

	@Override
	public void onFailed(BaseResponse data) {
		handleFailed((ALiPayAndWeChatPayResponse) data);
	}

	@Override
	public void onFailed(Object data) {
		handleFailed((ALiPayAndWeChatPayResponse) data);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (activity != null && !activity.isFinishing()) {
			if (activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
		}
		// finish runs even when the activity is already finishing, a case in which the dialog
		// check above is skipped.
		activity.finish();
	}

	public void handleLoginTimeOut(ALiPayAndWeChatPayResponse weChatScanCodePayResponse) {
		super.onLoginTimeOut(weChatScanCodePayResponse);
		// A login timeout reaches the caller the same way as a failed payment.
		LoginActivity.onPayError(activity, weChatScanCodePayResponse);
	}

	@Override
	public void onLoginTimeOut(BaseResponse data) {
		handleLoginTimeOut((ALiPayAndWeChatPayResponse) data);
	}

	@Override
	public void onLoginTimeOut(Object data) {
		handleLoginTimeOut((ALiPayAndWeChatPayResponse) data);
	}

	@Override
	public void onReceive(String data) {
		super.onReceive(data);
		Log.d("repealWeChatWasScanPay:" + data);
	}

	@Override
	public void onStart() {
		// Only defers to the base class, so no dialog is shown here; the one closed in onFinish
		// belongs to the activity.
		super.onStart();
	}

	@Override
	public void onSuccess(BaseResponse data) {
		handleSuccess((ALiPayAndWeChatPayResponse) data);
	}

	@Override
	public void onSuccess(Object data) {
		handleSuccess((ALiPayAndWeChatPayResponse) data);
	}

	@Override
	public Class getModelClazz() {
		return ALiPayAndWeChatPayResponse.class;
	}
}
