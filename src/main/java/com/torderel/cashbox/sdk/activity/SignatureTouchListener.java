/*
 * Counts finger lifts on the signature pad and enables confirm on every second one. It returns
 * false so the view still receives the touch and draws it.
 */
package com.torderel.cashbox.sdk.activity;

import android.view.MotionEvent;
import android.view.View;

class SignatureTouchListener implements View.OnTouchListener {
    final SignatureActivity activity;

    SignatureTouchListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: the first lift moves pointCount from 0 to 1; the second sees 1, calls
            // enableConfirm and resets the count to 0.
            if (this.activity.pointCount >= 1) {
                this.activity.enableConfirm();
                this.activity.pointCount = 0;
            } else {
                ++this.activity.pointCount;
            }
        }

        return false;
    }
}
