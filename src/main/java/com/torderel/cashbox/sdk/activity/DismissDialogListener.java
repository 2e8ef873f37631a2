package com.torderel.cashbox.sdk.activity;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final WeiPayHandler payActivity;
    final Dialog dialog;

    DismissDialogListener(WeiPayHandler payActivity, Dialog dialog) {
        this.payActivity = payActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
