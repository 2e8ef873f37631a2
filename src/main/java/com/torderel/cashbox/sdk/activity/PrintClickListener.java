/*
 * Prints the merchant copy on click and throttles repeat clicks through the activity's printTime
 * field.
 */
package com.torderel.cashbox.sdk.activity;

import android.os.SystemClock;
import android.view.View;

import com.torderel.cashbox.sdk.helper.DialogUtils;

class PrintClickListener implements View.OnClickListener {

    final TransactionSignOrderActivity activity;

    PrintClickListener(TransactionSignOrderActivity activityIn) {
        this.activity = activityIn;
    }

    @Override
    public void onClick(View v) {
        long currentTimeStamp = SystemClock.elapsedRealtime();
        // ignore repeated clicks within 3.5 seconds
        if (currentTimeStamp - activity.printTime > 3500) {
            activity.printTime = currentTimeStamp;
            activity.printManager.printLocaleJob(activity.buildMerchantCopyJob(), activity.printCallback);
        } else {
            // The timestamp is reset on refused clicks too, so clicks under 3.5 s apart keep
            // extending the wait. For example, after one print, further clicks every 3000 ms are
            // all refused.
            activity.printTime = currentTimeStamp;
            DialogUtils.showMessage(activity, "正在打印中，请等待！");
        }

    }
}
