/*
 * OK-button handler built by showConfirmDialog: it dismisses the dialog, then posts the owner's
 * trade number to the stored URL with the stored callback.
 */
package com.torderel.cashbox.sdk.activity;

import android.view.View;

import com.torderel.cashbox.sdk.ui.widget.ConfirmDialog;
import com.torderel.openplatform.network.callback.HttpRequestCallbackInterface;

class ConfirmClickListener implements View.OnClickListener {

	final AbstractPayHandler owner;
	final ConfirmDialog dialog;
	final String url;
	final HttpRequestCallbackInterface callback;

	ConfirmClickListener(
			AbstractPayHandler owner, ConfirmDialog dialog, String url, HttpRequestCallbackInterface callback) {
		this.owner = owner;
		this.dialog = dialog;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		owner.sendTradeRequest(url, callback);
		// The trade counts as closed from the moment the user confirms.
		owner.closed = true;
	}
}
