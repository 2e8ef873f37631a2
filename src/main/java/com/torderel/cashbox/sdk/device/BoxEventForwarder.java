package com.torderel.cashbox.sdk.device;

import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.box.BoxStatusListener;

import org.json.JSONObject;

class BoxEventForwarder implements BoxStatusListener {
    final private DeviceAuthFragment fragment;

    BoxEventForwarder(DeviceAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStatusChanged(BoxStatus event, JSONObject result) {
        fragment.handleBoxEvent(event, result);
    }
}
