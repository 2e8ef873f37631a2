package com.torderel.cashbox.sdk.activity;

import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.model.BaseResponse;
import com.torderel.openplatform.network.model.WeChatScanCodePayResponse;
import com.torderel.openplatform.util.Log;

class WeChatScanPayCallback extends BaseHttpRequestCallback {

	final LoginActivity activity;

	WeChatScanPayCallback(LoginActivity activity) {
		this.activity = activity;
	}

	public void handleSuccess(WeChatScanCodePayResponse weChatScanCodePayResponse) {
		super.onSuccess(weChatScanCodePayResponse);
		Log.v("weChatScanCodePayResponse = "
				+ weChatScanCodePayResponse.getResultCode());
		LoginActivity.sendPaySuccess(activity, weChatScanCodePayResponse);
	}

	public void handleFailed(WeChatScanCodePayResponse weChatScanCodePayResponse) {
		super.onFailed(weChatScanCodePayResponse);
		LoginActivity.sendPayError(activity, weChatScanCodePayResponse);
	}

	@Override
	public void onFailed(BaseResponse data) {
		handleFailed((WeChatScanCodePayResponse) data);
	}

	@Override
	public void onFailed(Object data) {
		handleFailed((WeChatScanCodePayResponse) data);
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
	}

	public void handleLoginTimeOut(WeChatScanCodePayResponse weChatScanCodePayResponse) {
		super.onLoginTimeOut(weChatScanCodePayResponse);
		LoginActivity.sendPayError(activity, weChatScanCodePayResponse);
	}

	@Override
	public void onLoginTimeOut(BaseResponse data) {
		handleLoginTimeOut((WeChatScanCodePayResponse) data);
	}

	@Override
	public void onLoginTimeOut(Object data) {
		handleLoginTimeOut((WeChatScanCodePayResponse) data);
	}

	@Override
	public void onReceive(String data) {
		super.onReceive(data);
		Log.d("repealWeChatWasScanPay:" + data);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSuccess(BaseResponse data) {
		handleSuccess((WeChatScanCodePayResponse) data);
	}

	@Override
	public void onSuccess(Object data) {
		handleSuccess((WeChatScanCodePayResponse) data);
	}

}
