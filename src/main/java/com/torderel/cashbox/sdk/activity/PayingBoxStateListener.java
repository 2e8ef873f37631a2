package com.torderel.cashbox.sdk.activity;

import com.torderel.openplatform.box.BoxResultCallback;
import com.torderel.openplatform.box.BoxStatus;

import org.json.JSONObject;

/**
 * Records on the paying activity which kind of card raised a password error: an IC card sets
 * hasResult to true, a magnetic card sets it to false, and every other status leaves it unchanged.
 */
class PayingBoxStateListener implements BoxResultCallback {

	final PayingActivity activity;

	PayingBoxStateListener(PayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(BoxStatus status, JSONObject obj) {
		switch (status) {
			case BOX_IC_CARD_PASSWORD_ERROR:
				activity.hasResult = true;
				break;

			case BOX_MAGNETIC_CARD_PASSWORD_ERROR:
				activity.hasResult = false;
				break;

		}
	}

}
