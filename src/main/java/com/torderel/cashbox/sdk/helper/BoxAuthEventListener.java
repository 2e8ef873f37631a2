/*
 * Turns box status results into BoxAuthCallback calls. The registered status reports success, and
 * the connect, register and authentication failure statuses report failure.
 */
package com.torderel.cashbox.sdk.helper;

import com.torderel.cashbox.sdk.auth.BoxAuthCallback;
import com.torderel.openplatform.box.BoxResultCallback;
import com.torderel.openplatform.box.BoxStatus;

import org.json.JSONObject;

class BoxAuthEventListener implements BoxResultCallback {
    final BoxAuthCallback callback;

    BoxAuthEventListener(BoxAuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(BoxStatus status, JSONObject data) {
        // Statuses not listed fall through without any callback, and the data argument is never
        // read.
        switch (status) {
            case BOX_REGISTGERED:
                callback.onAuthSuccess();
                break;
            case BOX_CONNECT_FAIL:
            case BOX_REGISTER_FAIL:
            case BOX_FAIL_AUTHENED:
                callback.onAuthFailed();
                break;
        }
    }
}
