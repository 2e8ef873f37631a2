/*
 * Runs the countdown that follows the customer's confirm tap. Each tick rewrites the confirm
 * button with a seconds suffix. On finish it turns clearing back on and swaps the confirm button
 * for the merchant confirm button.
 */
package com.torderel.cashbox.sdk.activity;

import android.os.CountDownTimer;
import android.view.View;

import com.torderel.cashbox.sdk.R;

class SignatureCountDownTimer extends CountDownTimer {
    final SignatureActivity activity;

    public SignatureCountDownTimer(SignatureActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        this.activity.clearView.setEnabled(true);
        this.activity.confirmSignButton.setText(this.activity.getString(R.string.confirm_sign));
        this.activity.merchantConfirmButton.setVisibility(View.VISIBLE);
        this.activity.confirmSignButton.setVisibility(View.GONE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The first tick comes at start with about 4200 ms left, so 4200/1000 - 1 shows 3, then 2,
        // 1 and 0 on later ticks.
        this.activity.confirmSignButton.setText(this.activity.getString(R.string.merchant_confirm_signature) + "(" + (millisUntilFinished / 1000L - 1L) + ")");
    }
}
