/*
 * Handles the customer's confirm tap. It locks the pad, starts a countdown before the merchant may
 * confirm, and hands the scaled signature to the trade manager when one is set.
 */
package com.torderel.cashbox.sdk.activity;

import android.graphics.Bitmap;
import android.view.View;

class SignatureConfirmListener implements View.OnClickListener {
    final SignatureActivity activity;

    SignatureConfirmListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.lockSignature();
        this.activity.confirmSignButton.setEnabled(false);
        // Any running countdown is cancelled and dropped, so only one timer drives the button text
        // at a time.
        if (this.activity.confirmTimer != null) {
            this.activity.confirmTimer.cancel();
            this.activity.confirmTimer = null;
            this.activity.clearView.setEnabled(true);
        }

        // Clear stays off until SignatureCountDownTimer.onFinish turns it back on, so the
        // signature cannot be wiped during the countdown.
        this.activity.clearView.setEnabled(false);
        this.activity.confirmTimer = new SignatureCountDownTimer(this.activity, 4200L, 1000L);
        this.activity.confirmTimer.start();
        // The bitmap passed in is the pad's own drawing surface, and only the scaled result goes
        // to the trade manager.
        Bitmap signature = this.activity.scaleBitmap(this.activity.signView.getBitmap());
        if (this.activity.tradeManager != null) {
            this.activity.tradeManager.setSignature(signature);
        }

    }
}
