/*
 * WeChat QR payment strategy built on AbstractPayHandler. setOrderParams stores the amount and the
 * pay state. loadPayQr places the order through WeChatOrderCallback, but only while payState is
 * -1. queryPayStatus polls the WeChat status service with the trade number until closed is set.
 * Cancelling goes through the base confirmation dialog to the WeChat cancel service, and errors
 * appear in a single-button dialog whose OK is handled by WeixinCancelTradeClickListener.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.ui.widget.ConfirmDialog;
import com.torderel.openplatform.network.RequestSender;
import com.torderel.openplatform.network.callback.HttpRequestCallbackInterface;
import com.torderel.openplatform.network.okhttp.DataType;
import com.torderel.openplatform.network.okhttp.ServiceRequest;
import com.torderel.openplatform.util.Log;

/**
 * 微信支付策略
 */
public class WeiPayHandler extends AbstractPayHandler {
	@Override
	public int getTitleResId() {
		return R.string.weipay_title;
	}

	@Override
	public void queryPayStatus(Activity activity) {
		Log.d("微信查询查询查询");
		// Once closed is set by a cancel, a timeout or markClosed, no more polls are sent.
		if (!closed) {
			ServiceRequest request = new ServiceRequest(DataType.FORM);
			request.addParam(ORDER_NO_KEY, tradeNo);
			RequestSender.request("weixin/queryStatus.htm", request, new WeixinStatusCallback(this, activity));
		}
	}

	@Override
	public void loadPayQr(Activity activity,Intent intent,ImageView qrImageView, com.nostra13.universalimageloader.core.listener.ImageLoadingListener loadListener) {
		// Any other payState skips the request entirely.
		if (payState == -1) {
			ServiceRequest request = new ServiceRequest(DataType.BODY);
			// Order fields come from the intent held by QRCodePayActivity; totalFee is the fen
			// string stored by setOrderParams.
			request.addParam("outTradeNo", QRCodePayActivity.qrIntent.getStringExtra("outTradeNo"));
			request.addParam("totalFee", totalFee);
			request.addParam("appCode", QRCodePayActivity.qrIntent.getStringExtra("appCode"));
			request.addParam("mchtCouponId", QRCodePayActivity.qrIntent.getStringExtra("mchtCouponId"));
			request.addParam("iboxNo", QRCodePayActivity.qrIntent.getStringExtra("iboxNo"));
			RequestSender.request("WEIXIN_PAY_SDK", request, new WeChatOrderCallback(
					this, qrImageView, loadListener, activity));
		}
	}
	@Override
	public void cancelTrade(Activity activity, HttpRequestCallbackInterface callback) {
		// A null title keeps the dialog's default; OK posts orderNo to the WeChat cancel service
		// with the caller's callback.
		super.showConfirmDialog(activity.getString(R.string.exit_transation), activity, "weixin/cancelTrade.htm", null, callback);
	}

	@Override
	public void setOrderParams(Activity activity, String totalFee, Intent intent, int payState) {
		this.totalFee = totalFee;
		this.payState = payState;
	}

	@Override
	public void showError(String error, Activity activity) {
		ConfirmDialog confirmDialog = new ConfirmDialog(activity);
		confirmDialog.setMessage(error);
		confirmDialog.setPositiveButton(R.string.ok, new WeixinCancelTradeClickListener(this, confirmDialog, activity));
		confirmDialog.setSingleButton();
		// A finishing activity can no longer host a dialog window, so the dialog is skipped in
		// that case.
		if (!activity.isFinishing()){
            confirmDialog.show();
		}
	}

	@Override
	public int getHintResId() {
		return R.string.weipay_hint;
	}

	@Override
	public void showHintDialog(Activity activity) {
		Dialog dialog = new Dialog(activity, R.style.FullScreenDialog);
		// Back cannot close this dialog; clicks on the container are handled by
		// DismissDialogListener.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.layout_weipay_hint);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Sizes the dialog to the full screen below the status bar before it is shown.
		setFullScreenParams(params, activity);
		dialog.show();
		dialog.findViewById(R.id.ll_container).setOnClickListener(new DismissDialogListener(this, dialog));
	}

	@Override
	public int getChannelCode() {
		// The channel code this handler reports for WeChat.
		return 0;
	}
}
