/*
 * Runnable that passes one scanned Bluetooth device to onDeviceFound on the fragment reached
 * through the given scan listener, so this hand-off can run later on whatever thread executes it.
 */
package com.torderel.cashbox.sdk.device;

import com.torderel.openplatform.bluetooth.CachedBluetoothDevice;

/**
 * 把扫描到的蓝牙设备交给页面处理
 */
class DeviceConnectTask implements Runnable {
    final CachedBluetoothDevice device;
    final DeviceScanListener listener;

    DeviceConnectTask(DeviceScanListener listener, CachedBluetoothDevice device) {
        this.listener = listener;
        this.device = device;
    }

    @Override
    public void run() {
        this.listener.fragment.onDeviceFound(device);
    }
}
