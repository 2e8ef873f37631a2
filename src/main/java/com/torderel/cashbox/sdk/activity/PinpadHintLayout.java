/*
 * RelativeLayout holding a single hint view, which showHint switches to visible.
 */
package com.torderel.cashbox.sdk.activity;

import android.view.View;
import android.widget.RelativeLayout;

class PinpadHintLayout extends RelativeLayout {
	private View hintView;

	public void showHint() {
		hintView.setVisibility(View.VISIBLE);
	}

	protected PinpadHintLayout() {
		super(null);
	}
}
