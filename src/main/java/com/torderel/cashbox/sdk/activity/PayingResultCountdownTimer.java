/*
 * Shows the whole seconds left for the payment result in resultTimeText; 59400 ms shows 59,
 * because integer division drops the fraction. When the count ends it waits a further 3000 ms and
 * runs ResultTimeoutRunnable.
 */
package com.torderel.cashbox.sdk.activity;

import android.os.Handler;
import android.view.View;

import com.torderel.cashbox.sdk.R;
import com.torderel.openplatform.util.CountDownTimer;

class PayingResultCountdownTimer extends CountDownTimer {

	final PayingActivity activity;

	PayingResultCountdownTimer(PayingActivity activity, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		Handler timeoutHandler = new Handler();
		timeoutHandler.postDelayed(
				new ResultTimeoutRunnable(this), 3000);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.resultTimeText.setVisibility(View.VISIBLE);
		activity.resultTimeText.setText(activity.getString(
				R.string.second_with_kuohao, millisUntilFinished / 1000));
	}

}
