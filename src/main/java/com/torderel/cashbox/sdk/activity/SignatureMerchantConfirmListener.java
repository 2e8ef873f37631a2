/*
 * On a merchant confirm tap, the button is disabled first so a second tap cannot start payment
 * twice, then proceedToPayment is called.
 */
package com.torderel.cashbox.sdk.activity;

import android.view.View;

class SignatureMerchantConfirmListener implements View.OnClickListener {
    final SignatureActivity activity;

    SignatureMerchantConfirmListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.merchantConfirmButton.setEnabled(false);
        this.activity.proceedToPayment();
    }
}
