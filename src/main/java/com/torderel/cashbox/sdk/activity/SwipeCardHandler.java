/*
 * Carries out the UI steps posted to it as message codes 251 to 259: swipe animation, dialogs,
 * toasts, restarting the swipe and cancelling. It runs them on the looper of the thread that
 * created it, and codes without a case are ignored.
 */
package com.torderel.cashbox.sdk.activity;

import android.os.Handler;
import android.os.Message;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.cashbox.sdk.service.PayService;

class SwipeCardHandler extends Handler {
    final SwipeCardActivity activity;

    SwipeCardHandler(SwipeCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch(message.what) {
        case 251:
            this.activity.startSwipeAnimation();
            break;
        case 252:
            this.activity.stopSwipeAnimation();
            break;
        case 253:
            this.activity.dismissDialogs();
            break;
        case 254:
            this.activity.dismissDialogs();
            this.activity.preTradeDialog = DialogUtils.showLoadingDialog(this.activity, this.activity.getString(R.string.pre_condition), false);
            break;
        // Dismisses the pre-trade dialog only if it exists and is still showing, so a 255 that
        // arrives without a prior 254 does nothing.
        case 255:
            if(this.activity.preTradeDialog != null && this.activity.preTradeDialog.isShowing()) {
                this.activity.preTradeDialog.dismiss();
            }
            break;
        case 256:
            if(this.activity != null && !this.activity.isFinishing()) {
                this.activity.loadingHelper.showToastBox(this.activity, R.drawable.toastbox_failure, R.string.toastbox_failure);
            }
            break;
        // Restarts the swipe, then clears sRestartPending so the next failure can schedule another
        // restart.
        case 257:
            this.activity.startSwipeCard();
            SwipeCardActivity.sRestartPending.set(false);
            break;
        case 258:
            // Cancel path: a notice, a cancelled-payment report, then leaving the swipe.
            DialogUtils.showMessage(this.activity, this.activity.getString(R.string.trading_canceled));
            PayService.sendPayError(this.activity.asBaseActivity(), this.activity.getString(R.string.trading_canceled));
            this.activity.exitSwipe();
            break;
        case 259:
            this.activity.showLoadingDialog();
        }

    }
}
