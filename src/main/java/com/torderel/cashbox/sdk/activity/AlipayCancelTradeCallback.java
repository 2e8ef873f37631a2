/*
 * Handles the Alipay cancel-trade request started from the cancel confirmation. A loading dialog
 * shows while the request runs, and onFinish dismisses it and finishes the payment activity. A
 * successful cancel reaches the SDK as a canceled-trade error. A failure shows the remark, and
 * reports failure, only when a remark exists; otherwise it shows a network error.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.ProgressDialog;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.model.AliPayStatusResponse;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.cashbox.sdk.helper.StringUtils;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class AlipayCancelTradeCallback extends BaseHttpRequestCallback<AliPayStatusResponse> {

	final CancelTradeClickListener clickListener;
	ProgressDialog progressDialog;

	AlipayCancelTradeCallback(CancelTradeClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Kept so onFinish can dismiss it, which means onFinish relies on onStart having run
		// first.
		progressDialog = DialogUtils.showLoadingDialogQuietly(clickListener.activity, false);
	}

	@Override
	public void onFinish() {
		progressDialog.dismiss();
		// Finishing here closes the payment screen once the request is done.
		clickListener.activity.finish();
	}

	@Override
	public void onSuccess(AliPayStatusResponse resp) {
		// A successful cancel is still an unpaid trade, so it goes to the SDK through sendPayError
		// with the canceled text.
		PayService.sendPayError(clickListener.activity, clickListener.activity.getString(R.string.trading_canceled));
	}

	@Override
	public void onLoginTimeOut(AliPayStatusResponse resp) {
		super.onLoginTimeOut(resp);
		// A login timeout finishes the activity directly, without sending a payment result.
		DialogUtils.showMessage(clickListener.activity, "请求超时，支付取消失败");
		clickListener.activity.finish();
	}

	@Override
    public void onFailed(AliPayStatusResponse resp) {
        super.onFailed(resp);
		// Only a non-empty remark produces a failure result for the SDK; otherwise the user just
		// sees the network error text.
		if (StringUtils.isNotEmpty(resp.getRemark())) {
			DialogUtils.showMessage(clickListener.activity, resp.getRemark());
			JSONObject data=new JSONObject();
			try {
				data.put("errorCode",resp.getTorderelErrorCode());
				data.put("errorMsg",resp.getTorderelErrorDesc());
				data.put("tradeNo",resp.getOrderNo());
				data.put("outTradeNo", QRCodePayActivity.qrIntent.getStringExtra("outTradeNo"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PayService.notifyPayResult(clickListener.activity,false,data);
		}else {
			DialogUtils.showMessage(clickListener.activity, R.string.net_error);
		}

    }


	@Override
	public void onException(int http_status, String errorMessage) {
		super.onException(http_status, errorMessage);
		// The HTTP status is passed as a string along with the message.
		PayService.sendPayResult(clickListener.activity,http_status+"",errorMessage);
		DialogUtils.showMessage(clickListener.activity, R.string.net_error);
	}
}
