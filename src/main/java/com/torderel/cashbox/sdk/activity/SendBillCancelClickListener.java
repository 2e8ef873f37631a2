/*
 * Cancel button of the send-bill dialog: it only dismisses the dialog, so nothing is sent and the
 * activity is left as it is.
 */
package com.torderel.cashbox.sdk.activity;

import android.view.View;

import com.torderel.cashbox.sdk.ui.widget.ConfirmDialog;

class SendBillCancelClickListener implements View.OnClickListener {

    final TransactionSignOrderActivity activity;

    final ConfirmDialog dialog;

    SendBillCancelClickListener(TransactionSignOrderActivity activity, ConfirmDialog confirmDialog) {
        this.activity = activity;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
