/*
 * Starts a new Bluetooth scan when the scan button is tapped.
 */
package com.torderel.cashbox.sdk.device;

import android.view.View;

class ScanClickListener implements View.OnClickListener {
    final BluetoothDeviceAuthFragment fragment;

    ScanClickListener(BluetoothDeviceAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startScan();
    }
}
