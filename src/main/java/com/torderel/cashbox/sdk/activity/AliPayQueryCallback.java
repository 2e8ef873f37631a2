/*
 * Handles the Alipay trade query that is sent once a scan succeeds. A result code of 1 reports
 * success to the SDK with the trade details, any other code reports failure with the error, and in
 * both cases the payment activity is finished. It reaches the activity through the status callback
 * that issued the query.
 */
package com.torderel.cashbox.sdk.activity;

import android.widget.Toast;

import com.torderel.cashbox.sdk.model.ALiPayAndWeChatPayResponse;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class AliPayQueryCallback extends BaseHttpRequestCallback<ALiPayAndWeChatPayResponse> {

	final AliPayStatusCallback statusCallback;

	AliPayQueryCallback(AliPayStatusCallback statusCallback) {
		this.statusCallback = statusCallback;
	}

	@Override
	public void onReceive(String message) {
		super.onReceive(message);
	}

	@Override
	public void onSuccess(ALiPayAndWeChatPayResponse resp) {
		// Only 1 counts as paid; every other code goes to the failure branch.
		if (resp.getResultCode() == 1) {
			JSONObject data=new JSONObject();
			try {
				data.put("tradeNo", resp.getTradeNo());
				data.put("tradeTime", resp.getTradeTime());
				data.put("transType", resp.getTransType());
				data.put("totalFee", resp.getTotalFee());
				// The merchant's own order number comes from the intent held by QRCodePayActivity,
				// not from the response.
				data.put("outTradeNo", QRCodePayActivity.qrIntent.getStringExtra("outTradeNo"));
				data.put("merchantName", resp.getMerchantName());
			} catch (JSONException e) {
				// A failed put is only printed, so the result is still sent with whatever fields
				// were added.
				e.printStackTrace();
			}
			//回调sdk
			PayService.notifyPayResult(statusCallback.activity,true,data);
			DialogUtils.showMessage(statusCallback.activity, "支付宝支付成功");
			statusCallback.activity.finish();
		} else {
			JSONObject data=new JSONObject();
			try {
				data.put("errorCode",resp.getErrorCode());
				data.put("errorMsg",resp.getErrorDesc());
				data.put("tradeNo",resp.getTradeNo());
				data.put("outTradeNo", QRCodePayActivity.qrIntent.getStringExtra("outTradeNo"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PayService.notifyPayResult(statusCallback.activity,false,data);
			// After the failure reaches the SDK, the error text is toasted and the screen is
			// closed.
			Toast.makeText(statusCallback.activity, resp.getErrorDesc(), Toast.LENGTH_SHORT).show();
			statusCallback.activity.finish();
		}
	}
}
