package com.torderel.cashbox.sdk.activity;

import android.view.View;

import com.torderel.cashbox.sdk.ui.widget.ConfirmDialog;

class DismissDialogListener2 implements View.OnClickListener {

    final TransactionSignOrderActivity activity;

    final ConfirmDialog dialog;

    DismissDialogListener2(TransactionSignOrderActivity activity, ConfirmDialog confirmDialog) {
        this.activity = activity;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
