/*
 * Reacts to the server's reply to a device-binding request made from the login screen. onStart
 * builds a new confirm dialog, dismissing any one still showing, and onFailed fills that dialog
 * with the error text and a button that cancels the trade. On success it requests work keys for
 * the device from the shared WorkKeyManager, reports code E1003 to PayService and closes the
 * activity, while onFinish drops the loading dialog.
 */
package com.torderel.cashbox.sdk.activity;

import android.text.TextUtils;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.cashbox.sdk.ui.widget.ConfirmDialog;
import com.torderel.openplatform.box.WorkKeyManager;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.model.BaseResponse;
import com.torderel.openplatform.util.CashBoxUtils;

class BindDeviceCallback extends BaseHttpRequestCallback {
	/**
	 * Built in onStart and read by onFailed and by CancelTradingClickListener, so onStart has to
	 * run before a failure is handled.
	 */
	ConfirmDialog dialog;
	final LoginActivity activity;
	final String udid;

	BindDeviceCallback(LoginActivity activity, String udid) {
		this.activity = activity;
		this.dialog = null;
		this.udid = udid;
	}

	@Override
	public void onException(int errorCode, String msg) {
		super.onException(errorCode, msg);
		DialogUtils.showMessage(activity.asBaseActivity(), R.string.net_error);
	}

	@Override
	public void onFailed(BaseResponse data) {
		super.onFailed(data);
		String failedMessage = data.getErrorDesc();

		// An empty or null description falls back to the generic unknown-error string.
		if (TextUtils.isEmpty(failedMessage)) {
			failedMessage = activity.getString(R.string.unknow);
		}

		dialog.setMessage(failedMessage);
		dialog.setButton(R.string.knowed, new CancelTradingClickListener(this));

		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

	@Override
	public void onFinish() {
		activity.dismissLoadingDialog();
	}

	@Override
	public void onStart() {

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		dialog = new ConfirmDialog(activity.asBaseActivity(),
				R.style.custom_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.build();
	}

	@Override
	public void onSuccess(BaseResponse data) {

		/* 绑定盒子成功后获取密钥 */
		WorkKeyManager.getInstance().requestWorkKey(
				CashBoxUtils.getValidUDID(udid), new DeviceWorkKeyCallback(this));

		DialogUtils.showMessage(activity.asBaseActivity(),
				R.string.add_device_success);
		PayService.sendPayResult(activity.asBaseActivity(),
				"E1003",
				"盒子绑定成功，请重新授权，交易");
		activity.finish();
	}

}
