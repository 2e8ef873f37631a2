/*
 * Reacts to each status the card reader reports during a swipe payment. Most branches post
 * numbered messages to the activity's SwipeCardHandler, which does the UI work on its looper.
 * Terminal cases report an error to PayService and close the activity. A successful pre-trade
 * moves on to PinpadPasswordInputActivity, while a failed pre-trade maps the reader's result code
 * to a message before exiting. Statuses without a case are ignored.
 */
package com.torderel.cashbox.sdk.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.openplatform.box.BoxResultCallback;
import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.util.CashBoxUtils;
import com.torderel.openplatform.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

class SwipeCardBoxListener implements BoxResultCallback {
    final SwipeCardActivity activity;

    SwipeCardBoxListener(SwipeCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BoxStatus status, JSONObject data) {
        // Every callback is logged with its status and raw data before the switch.
        Log.d("xxxxxxxx" + status + "     data=" + data);
        switch(status) {
        // Cancel shows a notice, reports a cancelled payment and closes the screen.
        case BOX_CANCEL:
            DialogUtils.showMessage(this.activity, this.activity.getString(R.string.trading_canceled));
            PayService.sendPayError(this.activity.asBaseActivity(), this.activity.getString(R.string.trading_canceled));
            this.activity.finish();
            break;
        // A disconnected reader closes the screen with no message and no error report.
        case BOX_DISCONNECTED:
            this.activity.finish();
            break;
        case BOX_SWIPECARD_SUC:
            if(this.activity != null && !this.activity.isFinishing()) {
                this.activity.loadingHelper.showToastBox(this.activity, R.drawable.toastbox_success, R.string.toastbox_success);
            }
            break;
        case BOX_SWIPECARD_FAIL:
            // Message 256 shows the failure toast; message 257 restarts the swipe one second
            // later.
            this.activity.handler.sendEmptyMessage(256);
            // compareAndSet lets only the first failure schedule a restart; later failures that
            // arrive before message 257 clears the flag get the toast but no second restart.
            if(SwipeCardActivity.sRestartPending.compareAndSet(false, true)) {
                this.activity.handler.sendEmptyMessageDelayed(257, 1000L);
            }
            break;
        case BOX_SWIPING_CARD:
            // Message 251 starts the swipe animation, but only for a reader that is603Box accepts;
            // message 253 dismisses open dialogs 200 ms later in every case.
            if(CashBoxUtils.is603Box(this.activity.boxManager.getCurrentBox())) {
                this.activity.handler.sendEmptyMessage(251);
            }

            this.activity.handler.sendEmptyMessageDelayed(253, 200L);
            break;
        case BOX_ICCARD_GET55DOMAIN:
            // Message 259 shows the activity's loading dialog.
            this.activity.handler.sendEmptyMessage(259);
            break;
        case BOX_PRETRADING:
            // Message 254 closes other dialogs and shows the pre-condition loading dialog, which
            // message 255 later dismisses.
            this.activity.handler.sendEmptyMessage(254);
            break;
        case BOX_PRETRADE_SUCSUS:
            // The pre-trade dialog is dismissed first; optInt gives 0 and optString an empty
            // string when a key is missing.
            this.activity.handler.sendEmptyMessage(255);
            int tzeroStatus = data.optInt("tzeroStatus");
            String remark = data.optString("remark");
            if(CashBoxUtils.is603Box(this.activity.boxManager.getCurrentBox())) {
                this.activity.handler.sendEmptyMessage(252);
            }

            Intent intent = new Intent(this.activity, PinpadPasswordInputActivity.class);
            intent.putExtra("tzeroStatus", tzeroStatus);
            // The remark goes along only when tzeroStatus is not 1, cut to its first 10
            // characters, so a 14-character remark keeps characters 0 to 9.
            if(tzeroStatus != 1) {
                remark = remark != null && remark.length() > 10?remark.substring(0, 10):remark;
                intent.putExtra("tzeroRemark", remark);
            }

            this.activity.startActivity(intent);
            // Finishing here means that going back from the PIN screen skips the swipe screen.
            this.activity.finish();
            break;
        case BOX_PRETRADE_FAIL:
            this.activity.handler.sendEmptyMessage(255);
            if(data != null) {
                String resultCode = data.optString("resultCode");
                // Code 412 shows the login-timeout tip; box-50439 and 447 share the not-authorised
                // message; cashbox-101 shows amount invalid; any other code, including an empty
                // one, is inserted into the generic pre-trade failure text.
                if(TextUtils.equals("412", resultCode)) {
                    DialogUtils.showMessage(this.activity.asBaseActivity(), R.string.login_timeout_tip);
                } else if(!TextUtils.equals("box-50439", resultCode) && !TextUtils.equals("447", resultCode)) {
                    if(TextUtils.equals("cashbox-101", resultCode)) {
                        DialogUtils.showMessage(this.activity.asBaseActivity(), R.string.amount_invalid);
                    } else {
                        DialogUtils.showMessage(this.activity.asBaseActivity(), this.activity.getString(R.string.pre_trade_failed_error_code, resultCode));
                    }
                } else {
                    DialogUtils.showMessage(this.activity.asBaseActivity(), R.string.box_havent_auth);
                }
            } else {
                DialogUtils.showMessage(this.activity.asBaseActivity(), this.activity.getString(R.string.pre_trade_failed));
            }

            // Every failure path, with or without data, reports the pre-trade failure and leaves
            // the swipe.
            PayService.sendPayError(this.activity.asBaseActivity(), this.activity.getString(R.string.pre_trade_failed));
            this.activity.exitSwipe();
            break;
        case BOX_DOWNGRADE_TRADING:
            DialogUtils.showMessage(this.activity, R.string.box_downgrade_trading);
            HashMap<String, String> params = new HashMap<>();
            // Passes the flag to the box session as the string "true".
            params.put("allowDownGrade", String.valueOf(true));
            this.activity.boxSession.setExtras(params);
            break;
        case BOX_LOW_POWER:
            DialogUtils.showMessage(this.activity, R.string.low_power);
            // Releases the session only when one exists, then closes the screen.
            if(this.activity.boxSession != null) {
                this.activity.boxSession.release();
            }

            this.activity.finish();
            break;
        case BOX_GET_DEVICE_INFO_SUC:
            // Once device info arrives the swipe is started; this is the last case, so no break is
            // needed.
            this.activity.startSwipeCard();
        }

    }
}
