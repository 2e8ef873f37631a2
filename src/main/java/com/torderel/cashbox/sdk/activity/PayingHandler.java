/*
 * Applies paying-screen UI changes on the handler's thread by message code: 101 shows step two,
 * 102 shows success, and 103 to 105 show the step one, two and three failures; other codes are
 * ignored.
 */
package com.torderel.cashbox.sdk.activity;

import android.os.Handler;
import android.os.Message;

class PayingHandler extends Handler {
	final PayingActivity activity;

	PayingHandler(PayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 101:

			activity.showStepTwo();

			break;

		case 102:

			activity.showSuccess();

			break;

		case 103:
			activity.showStepOneFailed();
			break;

		case 104:
			activity.showStepTwoFailed();
			break;

		case 105:
			activity.showStepThreeFailed();
			break;
		}
	}
}
