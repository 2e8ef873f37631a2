package com.torderel.cashbox.sdk.activity;

import android.view.View;

class SignatureRetryListener implements View.OnClickListener {
    final SignatureActivity activity;

    SignatureRetryListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.merchantConfirmButton.setEnabled(false);
        this.activity.proceedToPayment();
    }
}
