/*
 * Finishes the given activity when its view is tapped; the host reference is stored as well, but
 * onClick uses only the activity.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Activity;
import android.view.View;

class FinishActivityListener implements View.OnClickListener {
    final Activity activity;
    final BaseCashBoxActivity activityHost;

    FinishActivityListener(BaseCashBoxActivity activityHost, Activity activity) {
        this.activityHost = activityHost;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
