/*
 * Handles box statuses the same way as MainBoxEventListener, but reports to the owner's
 * ResultListener: a successful registration calls onSucceeded, and a failed registration or
 * authentication calls onFailed.
 */
package com.torderel.cashbox.sdk.helper;

import com.torderel.openplatform.box.BoxResultCallback;
import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.util.Log;

import org.json.JSONObject;

class SecondaryBoxEventListener implements BoxResultCallback {
    final ActivityResultHandler owner;

    SecondaryBoxEventListener(ActivityResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(BoxStatus status, JSONObject data) {
        Log.d("xxxxxxx222222" + status.toString());
        // resultListener is read per event, so it is the one last passed non-null to
        // startDeviceConnection; unlisted statuses are ignored.
        switch (status) {
            case BOX_CONNECTD:
                // A connected box immediately starts trading on the session's current box.
                owner.boxManager.getCurrentBox().startTrade();
                break;
            case BOX_REGISTGERED:
                if (owner.resultListener != null) {
                    owner.resultListener.onSucceeded();
                }
                break;
            case BOX_REGISTER_FAIL:
                if (owner.resultListener != null) {
                    owner.resultListener.onFailed();
                }
                break;
            case BOX_FAIL_AUTHENED:
                if (owner.resultListener != null) {
                    owner.resultListener.onFailed();
                }
                break;
        }
    }
}
