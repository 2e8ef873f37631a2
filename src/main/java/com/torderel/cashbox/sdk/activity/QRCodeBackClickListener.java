/*
 * Back-button handler for the QR payment screen. When QRCodePayActivity.qrHandler is set, it asks
 * that handler to cancel the trade and lets CancelTradeCallback report the result and finish. With
 * no handler, it reports trading_canceled through PayService and finishes the activity itself.
 */
package com.torderel.cashbox.sdk.activity;

import android.view.View;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.openplatform.util.Logger;

class QRCodeBackClickListener implements View.OnClickListener {
    final QRCodePayActivity activity;

    QRCodeBackClickListener(QRCodePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.d("onback click.");
        if (QRCodePayActivity.qrHandler != null) {
            BaseCashBoxActivity baseActivity = activity.asBaseActivity();
            QRCodePayActivity.qrHandler.cancelTrade(baseActivity, new CancelTradeCallback(QRCodeBackClickListener.this, baseActivity));
        } else {
            PayService.sendPayError(activity.asBaseActivity(), activity.getString(R.string.trading_canceled));
            activity.finish();
        }
    }
}
