/*
 * Sends a click on the swipe-card screen's back control to the activity's onBackPressed, so it
 * behaves like the system back key.
 */
package com.torderel.cashbox.sdk.activity;

import android.view.View;

class SwipeCardBackListener implements View.OnClickListener {

    final SwipeCardActivity activity;

    SwipeCardBackListener(SwipeCardActivity swipeCardActivity) {
        this.activity = swipeCardActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }

}
