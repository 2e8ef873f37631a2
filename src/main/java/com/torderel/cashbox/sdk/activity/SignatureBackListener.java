/*
 * Routes a tap on its view to the signature activity's back handling, as if the system back key
 * had been pressed.
 */
package com.torderel.cashbox.sdk.activity;

import android.view.View;

class SignatureBackListener implements View.OnClickListener {
    final SignatureActivity activity;

    SignatureBackListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
