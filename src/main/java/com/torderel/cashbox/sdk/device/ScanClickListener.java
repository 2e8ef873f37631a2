package com.torderel.cashbox.sdk.device;

import android.view.View;

class ScanClickListener implements View.OnClickListener {
    final DeviceAuthFragment2 fragment;

    ScanClickListener(DeviceAuthFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startScan();
    }
}
