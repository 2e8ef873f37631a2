/*
 * Runnable that selects a device by passing its Bluetooth name to onDeviceItemClick, the same
 * entry point a list tap reaches with an item's sn. Here the device name takes the serial's place.
 */
package com.torderel.cashbox.sdk.device;

import com.torderel.openplatform.bluetooth.CachedBluetoothDevice;

/**
 * 按设备名选中设备
 */
class DeviceSelectTask implements Runnable {
    final BluetoothDeviceAuthFragment fragment;
    final CachedBluetoothDevice device;

    DeviceSelectTask(BluetoothDeviceAuthFragment fragment, CachedBluetoothDevice device) {
        this.fragment = fragment;
        this.device = device;
    }

    @Override
    public void run() {
        this.fragment.onDeviceItemClick(device.getName());
    }
}
