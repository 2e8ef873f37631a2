/*
 * Cancel button for the Mipca scan screen. It shows the trade-canceled message, sends the same
 * text to PayService as a pay error through the application context, and then finishes the
 * activity.
 */
package com.torderel.cashbox.sdk.activity;

import android.view.View;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.cashbox.sdk.service.PayService;

class CaptureCancelClickListener implements View.OnClickListener {

	final MipcaCaptureActivity activity;

	CaptureCancelClickListener(MipcaCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialogUtils.showMessage(activity,
				activity.getString(R.string.trading_canceled));
		PayService.sendPayError(activity.getApplicationContext(),
				activity.getString(R.string.trading_canceled));
		activity.finish();
	}
}
