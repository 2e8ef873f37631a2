/*
 * Calls resetSignature on the owning signature activity whenever its view is tapped; the listener
 * keeps no state of its own.
 */
package com.torderel.cashbox.sdk.activity;

import android.view.View;

class SignatureClearListener implements View.OnClickListener {
    final SignatureActivity activity;

    SignatureClearListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.resetSignature();
    }
}
