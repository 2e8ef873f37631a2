/*
 * Dismisses the dialog it was given when its view is clicked; the pay handler is kept alongside
 * it, but a click touches only the dialog.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final WeiPayHandler payHandler;
    final Dialog dialog;

    DismissDialogListener(WeiPayHandler payHandler, Dialog dialog) {
        this.payHandler = payHandler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
