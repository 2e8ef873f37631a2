package com.torderel.cashbox.sdk.activity;

import android.view.View;

class PinpadCancelClickListener implements View.OnClickListener {

	final PinpadPasswordInputActivity activity;

	PinpadCancelClickListener(PinpadPasswordInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showKeyboard();
	}
}
