/*
 * Reacts to card-box states on the PIN pad screen. A repeated password entry returns RESULT_OK
 * with the original intent. A first entry stores the settlement cycle in the trade manager's
 * extras, then either returns RESULT_OK when the screen was opened from a password error or moves
 * on to the paying or signature screen. Cancel and disconnect post message 4096 so that
 * PinpadHandler releases the trade and closes.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torderel.openplatform.box.BoxResultCallback;
import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

class PinpadBoxStateListener implements BoxResultCallback {

	final PinpadPasswordInputActivity activity;

	PinpadBoxStateListener(PinpadPasswordInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(BoxStatus status, JSONObject obj) {

		Log.d("Pinpad onBoxStateChanged");

		switch (status) {
			case BOX_REPASSWORD_INPUTED:
				activity.setResult(Activity.RESULT_OK, activity.getIntent());
				activity.finish();
				break;

			case BOX_PASSWORD_INPUTED:
				Log.d("start signature activity");

				HashMap<String, String> extraParams = new HashMap<>();
				
				extraParams.put("settlementCycle", String.valueOf(activity.tzeroHelper.getSettlementCycle()));
				
				activity.tradeManager.setExtras(extraParams);
				if (TextUtils.equals("paswordError", activity.source)) {
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				} else {
					
					Intent intent = null ;
					// A needSign of the string "false" skips signing and closes this screen; any
					// other value, null included, goes to SignatureActivity and leaves this screen
					// open.
					if (TextUtils.equals(
							activity.tradeManager.getExtras().get("needSign"),
							String.valueOf(false))) {
						/* 客户端不做签名 */
						intent = new Intent(activity,
								PayingActivity.class);
						activity.finish();
					} else {
						/* 客户端做签名 */
						intent = new Intent(activity, SignatureActivity.class);
					}

					activity.startActivity(intent);
				}

				break;

			case BOX_CANCEL:
				Log.d("cancel---", new Throwable());
				activity.handler.sendEmptyMessage(4096);
				break;

			case BOX_DISCONNECTED:
				activity.handler.sendEmptyMessage(4096);
				break;

			case BOX_PASSWORD_INPUTING:
				Log.d("BOX_PASSWORD_INPUTING");
				break;
			default:
				break;
		}

	}

}
