/*
 * Handles message 4096 from PinpadBoxStateListener on the handler's thread: it releases the trade
 * manager, dismisses the second progress dialog if it is showing, and finishes the PIN screen;
 * other codes are ignored.
 */
package com.torderel.cashbox.sdk.activity;

import android.os.Handler;
import android.os.Message;

class PinpadHandler extends Handler {
	final PinpadPasswordInputActivity activity;

	PinpadHandler(PinpadPasswordInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 4096:

				activity.tradeManager.release();

				if (activity.progressDialog2 != null
						&& activity.progressDialog2.isShowing()) {
					activity.progressDialog2.dismiss();
				}

				activity.finish();
				break;
		}
	}
}
