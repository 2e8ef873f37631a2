/*
 * Opens the current pay handler's hint dialog when the hint view is tapped, and does nothing while
 * QRCodePayActivity.qrHandler is null.
 */
package com.torderel.cashbox.sdk.activity;

import android.view.View;

class QRCodeHintClickListener implements View.OnClickListener {
    final QRCodePayActivity activity;

    QRCodeHintClickListener(QRCodePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (QRCodePayActivity.qrHandler != null) {
            QRCodePayActivity.qrHandler.showHintDialog(activity.asBaseActivity());
        }
    }
}
