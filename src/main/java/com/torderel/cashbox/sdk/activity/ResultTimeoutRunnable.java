/*
 * Runs after the result countdown and its extra delay; if the paying activity is still open, it
 * reports code E1002 through transactionResultListener, and otherwise it only logs.
 */
package com.torderel.cashbox.sdk.activity;

import com.torderel.openplatform.util.Log;

class ResultTimeoutRunnable implements Runnable {

	final PayingResultCountdownTimer timer;

	ResultTimeoutRunnable(PayingResultCountdownTimer timer) {
		this.timer = timer;
	}

	@Override
	public void run() {
		if (!timer.activity.isFinishing()) {
			timer.activity.transactionResultListener.onEvent("E1002",
					"交易未知，请联系客服！");
		} else {
			Log.d("is finished, dont start result");
		}

	}

}
