/*
 * OK-button handler for the Alipay cancel dialog. It dismisses the dialog and posts the cancel
 * request through the owner's sendTradeRequest, which also marks the trade closed. The callback
 * receives this listener so it can reach the activity.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Activity;
import android.view.View;

import com.torderel.cashbox.sdk.ui.widget.ConfirmDialog;

class CancelTradeClickListener implements View.OnClickListener {

	final AlipayPayStrategy owner;
	final ConfirmDialog dialog;
	final Activity activity;

	CancelTradeClickListener(AlipayPayStrategy owner, ConfirmDialog dialog, Activity activity) {
		this.owner = owner;
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		owner.sendTradeRequest("alipay/cancelTrade.htm", new AlipayCancelTradeCallback(this));
	}
}
