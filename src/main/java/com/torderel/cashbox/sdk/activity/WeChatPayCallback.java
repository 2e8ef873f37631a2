/*
 * Handles the reply to a WeChat pay request started from the login screen, showing a loading
 * dialog from onStart until onFinish. Each success, failure and login-timeout overload casts the
 * reply to ALiPayAndWeChatPayResponse and forwards it to a handle method, which first calls the
 * base handler. Success notifies PayService with the trade numbers and failure with an error code
 * and message, while exceptions and trade timeouts send E1003.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.model.BaseResponse;
import com.torderel.cashbox.sdk.model.ALiPayAndWeChatPayResponse;
import com.torderel.openplatform.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class WeChatPayCallback extends BaseHttpRequestCallback {

	final LoginActivity activity;
	/**
	 * Created in onStart and dismissed in onFinish, but only while the activity is not finishing.
	 */
	ProgressDialog progressDialog;

	WeChatPayCallback(LoginActivity activity) {
		this.activity = activity;
	}

	public void handleSuccess(ALiPayAndWeChatPayResponse weChatScanCodePayResponse) {
		super.onSuccess(weChatScanCodePayResponse);
		Log.v("weChatScanCodePayResponse = "
				+ weChatScanCodePayResponse.getResultCode());

		// A failed put is only logged, so the notification still goes out with whatever fields
		// were added.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("outTradeNo",
					weChatScanCodePayResponse.getOutTradeNo());
			jsonObject.put("tradeNo", weChatScanCodePayResponse.getTradeNo());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		PayService.notifyPayResult(activity.asBaseActivity(), true, jsonObject);
	}

	public void handleFailed(final ALiPayAndWeChatPayResponse weChatScanCodePayResponse) {
		super.onFailed(weChatScanCodePayResponse);

		String errorCode = weChatScanCodePayResponse.getErrorCode();
		String errorMsg = weChatScanCodePayResponse.getErrorDesc();

		// Error code HKL9 has its server description replaced with a fixed message before
		// notifying.
		if ("HKL9".equals(errorCode)) {
			errorMsg = "微信单笔交易异常";
		}

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("errorCode", errorCode);
			jsonObject.put("errorMsg", errorMsg);
			PayService.notifyPayResult(activity, false, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onException(int errorCode, String msg) {
		super.onException(errorCode, msg);
		Log.d("onException", new Throwable());

		// The result text is the numeric code joined straight onto the message; for example, 500
		// and "timeout" give "500timeout".
		PayService.sendPayResult(activity.asBaseActivity(),
				"E1003", errorCode + msg);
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
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	public void handleLoginTimeOut(ALiPayAndWeChatPayResponse weChatScanCodePayResponse) {
		super.onLoginTimeOut(weChatScanCodePayResponse);
		// Only the trade path reports the timeout; other methods get just the base handling.
		if (TextUtils.equals(activity.methodName, "trade")) {
			Log.d("onFial", new Throwable());
			PayService
					.sendPayResult(
							activity.asBaseActivity(),
							"E1003",
							activity.getString(R.string.custom_error_msg_e1003_loginTimeout));
		}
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
		Log.d("weChatPayResult:" + data);
	}

	@Override
	public void onStart() {
		super.onStart();
		progressDialog = DialogUtils.showLoadingDialogQuietly(
				activity.asBaseActivity(), false);
		progressDialog.show();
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
