/*
 * Turns card-box events during a payment into the paying screen's outcome. A status tick moves the
 * screen to step 3. An error message or event opens a failed or unknown result page, sends the
 * error through sendErrorResult, stops the timeout timer and finishes. A JSON event goes to
 * handleTradeResult and stops the timer without finishing.
 */
package com.torderel.cashbox.sdk.activity;

import com.torderel.cashbox.sdk.R;
import com.torderel.openplatform.box.BoxCallbackListener;
import com.torderel.openplatform.util.Log;

import org.json.JSONObject;

class PayingBoxCallback implements BoxCallbackListener {

	final PayingActivity activity;

	PayingBoxCallback(PayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onStatus(int times) {

		Log.e("reverstTimes = " + times);

		activity.updateStatus(3);

	}

	@Override
	public void onMessage(String errorCode, String message) {
		NormalResultActivity.start(
				activity.getString(R.string.trans_status_fail), message,
				R.drawable.bg_material_faild, activity.asBaseActivity());
		activity.sendErrorResult(errorCode, message);

		// The timer may not exist yet, hence the null check.
		if (activity.timeoutTimer != null) {
			activity.timeoutTimer.cancel();
		}

		activity.finish();
	}

	@Override
	public boolean onJson(JSONObject json) {
		return false;
	}

	@Override
	public void onEvent(String errorCode, String msg) {
		NormalResultActivity.start(
				activity.getString(R.string.trans_status_unknow), msg,
				R.drawable.bg_material_auditing, activity.asBaseActivity());
		activity.sendErrorResult(errorCode, msg);

		if (activity.timeoutTimer != null) {
			activity.timeoutTimer.cancel();
		}

		activity.finish();
	}

	@Override
	public void onJsonEvent(JSONObject json) {
		activity.handleTradeResult(json);

		if (activity.timeoutTimer != null) {
			activity.timeoutTimer.cancel();
		}
	}

}
