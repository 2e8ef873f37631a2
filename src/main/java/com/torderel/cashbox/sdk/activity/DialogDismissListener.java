/*
 * Click handler that only dismisses the given dialog and leaves the trade and its closed flag
 * untouched.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final AlipayPayStrategy owner;
    final Dialog dialog;
    DialogDismissListener(AlipayPayStrategy owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
