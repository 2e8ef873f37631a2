/*
 * Restarts the fragment's Bluetooth scan when run, but only if the fragment is still attached and
 * not already scanning. Otherwise it only logs both flags, so a late or repeated run starts no
 * second scan.
 */
package com.torderel.cashbox.sdk.device;

import com.torderel.openplatform.util.Log;

/**
 * 蓝牙重新启动线程
 */
class BluetoothRestartTask implements Runnable {
    final BluetoothDeviceAuthFragment fragment;

    BluetoothRestartTask(BluetoothDeviceAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.isAdded() && !fragment.scanning) {
            Log.d("reStartBluetooth");
            fragment.startScan();
        } else {
            Log.e("isAdded:" + this.fragment.isAdded() + ",mBluetoothScanStarted:" + fragment.scanning);
        }
    }
}
