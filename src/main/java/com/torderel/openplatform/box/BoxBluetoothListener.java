/*
 * Forwards Bluetooth device events to a BoxSessionManager by device name, so the manager can
 * update its connected-device list and notify its listeners. Adapter state, bond and scanning
 * changes are ignored.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.bluetooth.BluetoothEventListener;
import com.torderel.openplatform.bluetooth.CachedBluetoothDevice;

class BoxBluetoothListener implements BluetoothEventListener {
    final BoxSessionManager sessionManager;

    BoxBluetoothListener(BoxSessionManager paramSessionManager) {
        sessionManager = paramSessionManager;
    }

    @Override
    public void onBluetoothStateChanged(int paramInt) {
        // The switch has only a default branch, so every adapter state value returns without
        // action.
        switch (paramInt) {
            default:
                return;
        }
    }

    @Override
    public void onDeviceAdded(CachedBluetoothDevice device) {
        sessionManager.addConnectedDevice(device.getName());
    }

    @Override
    public void onDeviceBondStateChanged(CachedBluetoothDevice paramCachedBluetoothDevice, int paramInt) {
    }

    @Override
    public void onDeviceDeleted(CachedBluetoothDevice paramCachedBluetoothDevice) {
        sessionManager.removeConnectedDevice(paramCachedBluetoothDevice.getName());
    }

    @Override
    public void onScanningStateChanged(boolean paramBoolean) {
    }

}
