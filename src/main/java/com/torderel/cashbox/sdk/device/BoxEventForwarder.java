/*
 * Passes each box status callback and its result straight to the fragment's handleBoxEvent, which
 * turns them into an AuthHandler message.
 */
package com.torderel.cashbox.sdk.device;

import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.box.BoxResultCallback;

import org.json.JSONObject;

class BoxEventForwarder implements BoxResultCallback {
    final private DeviceAuthFragment fragment;

    BoxEventForwarder(DeviceAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(BoxStatus event, JSONObject result) {
        fragment.handleBoxEvent(event, result);
    }
}
