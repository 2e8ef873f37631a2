/*
 * Cancel-button handler from showConfirmDialog: it only dismisses the dialog, so the trade stays
 * open and closed keeps its value.
 */
package com.torderel.cashbox.sdk.activity;

import android.view.View;

import com.torderel.cashbox.sdk.ui.widget.ConfirmDialog;

class DismissClickListener implements View.OnClickListener {

	final AbstractPayHandler owner;
	final ConfirmDialog dialog;

	DismissClickListener(AbstractPayHandler owner, ConfirmDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
