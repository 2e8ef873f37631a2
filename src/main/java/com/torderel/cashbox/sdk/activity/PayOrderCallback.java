/*
 * Handles the Alipay order-creation response. On success it stores the QR image URL and the trade
 * number on the owner and loads the image; after that, polling and cancelling can use tradeNo. On
 * failure, timeout or transport error it sets the owner's payState to 0 and reports to the SDK,
 * though a plain failure is reported only if it has an error description. Only the timeout case
 * finishes the activity.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Activity;
import android.widget.ImageView;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.model.ALiPayAndWeChatPayResponse;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.cashbox.sdk.helper.StringUtils;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class PayOrderCallback extends BaseHttpRequestCallback<ALiPayAndWeChatPayResponse> {

	final AlipayPayStrategy owner;
	final ImageView qrImageView;
	final com.nostra13.universalimageloader.core.listener.ImageLoadingListener loadListener;
	final Activity activity;

	PayOrderCallback(AlipayPayStrategy owner,
					 ImageView qrImageView,
					 com.nostra13.universalimageloader.core.listener.ImageLoadingListener loadListener, Activity activity) {
		this.owner = owner;
		this.qrImageView = qrImageView;
		this.loadListener = loadListener;
		this.activity = activity;
	}

	@Override
	public void onSuccess(ALiPayAndWeChatPayResponse resp) {
		resp.getMerchantName();
		resp.getMerchantNo();
		resp.getOutTradeNo();
		resp.getQrCode();
		resp.getTotalFee();
		resp.getTradeTime();
		resp.getTransType();
		// picUrl must be set before loadQrCode, which reads it.
		owner.picUrl = resp.getPicUrl();
		// From here on, sendTradeRequest and the status polls have a trade number to send.
		owner.tradeNo = resp.getTradeNo();
		owner.loadQrCode(qrImageView, loadListener);
	}

	@Override
	public void onFailed(ALiPayAndWeChatPayResponse resp) {
		// With no error description nothing is reported or shown; only payState is reset.
		if(StringUtils.isNotEmpty(resp.getErrorDesc())){
			JSONObject data=new JSONObject();
			try {
				data.put("errorCode",resp.getErrorCode());
				data.put("errorMsg",resp.getErrorDesc());
				data.put("tradeNo",resp.getTradeNo());
				data.put("outTradeNo", QRCodePayActivity.qrIntent.getStringExtra("outTradeNo"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PayService.notifyPayResult(activity,false,data);
			DialogUtils.showMessage(activity,resp.getErrorDesc());
		}
		owner.payState = 0;
	}

	@Override
	public void onLoginTimeOut(ALiPayAndWeChatPayResponse resp) {
		owner.payState = 0;
		// The timeout is reported as a canceled trade, and then the screen is closed.
		PayService.sendPayError(activity,activity.getString(R.string.trading_canceled));
		DialogUtils.showMessage(activity, "支付宝下单超时");
		activity.finish();
	}

	@Override
	public void onException(int http_status, String errorMessage) {
		owner.payState = 0;
		// Unlike a timeout, a transport error leaves the activity open.
		PayService.sendPayResult(activity,http_status+"",errorMessage);
	}
}
