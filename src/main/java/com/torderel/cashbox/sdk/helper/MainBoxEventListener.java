/*
 * Turns box status events into calls on the owning handler's AuthCallback. When a box connects it
 * starts trading, a successful registration calls onRegistered, and a failed registration or
 * authentication calls onFailed.
 */
package com.torderel.cashbox.sdk.helper;

import com.torderel.openplatform.box.BoxResultCallback;
import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.util.Log;

import org.json.JSONObject;

class MainBoxEventListener implements BoxResultCallback {
    final ActivityResultHandler owner;

    MainBoxEventListener(ActivityResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(BoxStatus status, JSONObject data) {
        Log.d("xxxxxxxx11111" + status.toString());
        // Statuses not listed are ignored; cashBoxListener is read as each event arrives, so it is
        // the one set by the latest tryQuickStart call.
        switch (status) {
            case BOX_CONNECTD:
                // Trading starts on the session's current box, not on a box held by this listener.
                owner.boxManager.getCurrentBox().startTrade();
                break;
            case BOX_REGISTGERED:
                if (owner.cashBoxListener != null) {
                    owner.cashBoxListener.onRegistered();
                }
                break;
            case BOX_REGISTER_FAIL:
                if (owner.cashBoxListener != null) {
                    owner.cashBoxListener.onFailed();
                }
                break;
            case BOX_FAIL_AUTHENED:
                if (owner.cashBoxListener != null) {
                    owner.cashBoxListener.onFailed();
                }
                break;
        }
    }
}
