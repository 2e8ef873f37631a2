/*
 * Forwards every box status and its JSON data unchanged to
 * BluetoothDeviceAuthFragment.handleBoxState, which turns them into screen updates.
 */
package com.torderel.cashbox.sdk.device;

import com.torderel.openplatform.box.BoxResultCallback;
import com.torderel.openplatform.box.BoxStatus;

import org.json.JSONObject;

/** 收钱宝状态变化监听 */
class BoxStateCallback implements BoxResultCallback {
    final BluetoothDeviceAuthFragment fragment;

    BoxStateCallback(BluetoothDeviceAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(BoxStatus state, JSONObject data) {
        fragment.handleBoxState(state, data);
    }

}
