/*
 * Handles each Alipay status poll response. A successful scan marks the owner closed and sends one
 * query through AliPayQueryCallback, which produces the final result. Waiting states only log, and
 * any other status shows the owner's error dialog. A failed response reports an error result to
 * the SDK and then either shows the error dialog or finishes the activity.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Activity;

import com.torderel.cashbox.sdk.model.AliPayStatusResponse;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.openplatform.network.RequestSender;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.okhttp.DataType;
import com.torderel.openplatform.network.okhttp.ServiceRequest;
import com.torderel.openplatform.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class AliPayStatusCallback extends BaseHttpRequestCallback<AliPayStatusResponse> {

	final AlipayPayStrategy owner;
	final Activity activity;

	AliPayStatusCallback(AlipayPayStrategy owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onSuccess(AliPayStatusResponse resp) {
		if (resp.getTradeStatus() == AbstractPayHandler.STATUS_SCAN_SUCCESS) {
			Log.d("扫描成功");
			// Set before the query is sent, so later checks of the owner's closed flag see the
			// trade as ending.
			owner.closed = true;

			// The query goes as a BODY request to the ALIPAY_QUERY_SDK service, with the trade
			// number as orderNo.
			ServiceRequest queryRequest = new ServiceRequest(DataType.BODY);
			queryRequest.addParam(AbstractPayHandler.ORDER_NO_KEY, owner.tradeNo);
			RequestSender.request("ALIPAY_QUERY_SDK", queryRequest, new AliPayQueryCallback(this));
		} else if (resp.getTradeStatus() == AbstractPayHandler.STATUS_WAIT_SCAN) {
			// The user is still scanning or paying; nothing happens until a later poll.
			Log.d("等待扫描");
		} else if (resp.getTradeStatus() == AbstractPayHandler.STATUS_WAIT_PAY) {
			Log.d("等待支付");
		} else if (resp.getTradeStatus() == AbstractPayHandler.STATUS_FAILED) {
			owner.showError(resp.getTorderelErrorDesc(), activity);
		} else {
			// Any other value, such as STATUS_CLOSED or STATUS_TIMEOUT, gets the same error dialog
			// as a failure.
			owner.showError(resp.getTorderelErrorDesc(), activity);
		}
	}

	@Override
    public void onFailed(AliPayStatusResponse resp) {
        super.onFailed(resp);
		android.util.Log.e("SDFSDFDFAD","FAILFAILFAIL");
        int errorcode=resp.getStatus();
        String errormsg=resp.getRemark();
		JSONObject data=new JSONObject();
		try {
			data.put("errorCode",resp.getTorderelErrorCode());
			data.put("errorMsg",resp.getTorderelErrorDesc());
			data.put("tradeNo",resp.getOrderNo());
			data.put("outTradeNo", QRCodePayActivity.qrIntent.getStringExtra("outTradeNo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The failure result goes to the SDK before the code decides whether to keep the activity
		// open.
		PayService.notifyPayResult(activity,false,data);
		DialogUtils.showMessage(activity, resp.getTorderelErrorDesc());
        // With no remark the activity stays up: status 50016 is only logged and anything else
        // shows the owner's error dialog; with a remark the activity is finished at once.
        if (errormsg == null) {
            if (errorcode == 50016) {
                Log.e("50016");
            } else {
                owner.showError(resp.getTorderelErrorDesc(), activity);
            }
        }else {
			activity.finish();
		}
    }

	@Override
	public void onException(int http_status, String errorMessage) {
		Log.e("onException:"+http_status+","+errorMessage);
		// A transport error is only reported, with the HTTP status as text; no dialog is shown and
		// the activity stays open.
		PayService.sendPayResult(activity,http_status+"",errorMessage);
	}

	@Override
	public void onReceive(String message) {
		super.onReceive(message);
	}
}
