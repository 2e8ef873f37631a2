/*
 * Button handler for the binding-failure dialog: it reports a canceled trade to PayService, then
 * dismisses that dialog and closes the login activity, reaching both through the owning
 * BindDeviceCallback.
 */
package com.torderel.cashbox.sdk.activity;

import android.view.View;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.service.PayService;

class CancelTradingClickListener implements View.OnClickListener {

	final BindDeviceCallback bindCallback;

	CancelTradingClickListener(BindDeviceCallback bindCallback) {
		this.bindCallback = bindCallback;
	}

	@Override
	public void onClick(View v) {

		PayService.sendPayError(bindCallback.activity.asBaseActivity(),
				bindCallback.activity.getString(R.string.trading_canceled));
		bindCallback.dialog.dismiss();
		bindCallback.activity.finish();
	}
	
}
