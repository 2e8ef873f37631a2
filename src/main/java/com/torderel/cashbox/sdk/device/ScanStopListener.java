/*
 * One-shot listener that waits for the scan cancelled in onDeviceItemClick to stop and then
 * connects the chosen row; it ignores other Bluetooth events.
 */
package com.torderel.cashbox.sdk.device;

import com.torderel.cashbox.sdk.ui.devicelist.DeviceItem;
import com.torderel.openplatform.bluetooth.BluetoothEventListener;
import com.torderel.openplatform.bluetooth.CachedBluetoothDevice;

/** 蓝牙扫描状态改变监听 */
class ScanStopListener implements BluetoothEventListener {
    final DeviceItem item;
    final BluetoothDeviceAuthFragment fragment;

    ScanStopListener(BluetoothDeviceAuthFragment fragment, DeviceItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onBluetoothStateChanged(int state) {
        // not used
    }

    @Override
    public void onDeviceAdded(CachedBluetoothDevice device) {
        // not used
    }

    @Override
    public void onDeviceDeleted(CachedBluetoothDevice device) {
        // not used
    }

    @Override
    public void onDeviceBondStateChanged(CachedBluetoothDevice device, int state) {
        // not used
    }

    @Override
    public void onScanningStateChanged(boolean started) {
        // It removes itself on the first scanning event either way, so a started event drops the
        // pending connect.
        fragment.unregisterBluetoothListener(this);
        if (!started) {
            fragment.connectDevice(item);
        }
    }

}
