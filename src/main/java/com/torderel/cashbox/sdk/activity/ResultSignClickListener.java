/*
 * Opens the sign-order screen from the result page by reusing the result activity's own intent, so
 * its extras go along and only the target class changes.
 */
package com.torderel.cashbox.sdk.activity;

import android.content.Intent;
import android.view.View;

class ResultSignClickListener implements View.OnClickListener {

	final NormalResultActivity activity;

	ResultSignClickListener(NormalResultActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		Intent intent = activity.getIntent();

		intent.setClass(activity.asBaseActivity(),
				TransactionSignOrderActivity.class);
		activity.startActivity(intent);
	}
}
