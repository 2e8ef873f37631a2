/*
 * Click listener that asks the PIN input activity to show its keyboard whenever the attached view
 * is tapped.
 */
package com.torderel.cashbox.sdk.activity;

import android.view.View;

class PinpadShowKeyboardListener implements View.OnClickListener {

	final PinpadPasswordInputActivity activity;

	PinpadShowKeyboardListener(PinpadPasswordInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showKeyboard();
	}
}
