/*
 * Maps the time left on the paying screen's countdown to a progress step and hides the upload time
 * text when the count ends.
 */
package com.torderel.cashbox.sdk.activity;

import android.view.View;

import com.torderel.openplatform.util.CountDownTimer;
import com.torderel.openplatform.util.Log;

class PayingCountDownTimer extends CountDownTimer {

	final PayingActivity activity;

	PayingCountDownTimer(PayingActivity activity, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.uploadTimeText.setVisibility(View.GONE);
	}

	@Override
	public void onTick(long millisUntilFinished) {

		Log.d("" + millisUntilFinished);

		// Above 87 s is step 0, above 70 s step 1, above 20 s step 2, and down to 0 step 3; for
		// example, 75000 ms gives step 1. Once step 3 is reached, the next tick cancels the timer.
		if (activity.currentStep != 3) {
			if (millisUntilFinished > 87000)
				activity.updateStatus(0);
			else if (millisUntilFinished > 70000)
				activity.updateStatus(1);
			else if (millisUntilFinished > 20000) {
				activity.updateStatus(2);
			} else if (millisUntilFinished <= 20000 && millisUntilFinished > 0) {
				activity.updateStatus(3);
			}
		} else {
			cancel();
		}
	}

}
