/*
 * Reacts to Bluetooth events during the box scan for BluetoothDeviceAuthFragment. When Bluetooth
 * turns off it is enabled again, and when it turns on scanning restarts. A found device is kept
 * only if its name is a box UDID already in the fragment's list. It is then handed to the fragment
 * or, for a lone box more than 3 seconds into the scan, scheduled for a connect. Scan start and
 * end drive the scanning UI, with one automatic rescan per retryCount reset.
 */
package com.torderel.cashbox.sdk.device;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;

import com.torderel.openplatform.bluetooth.BluetoothEventListener;
import com.torderel.openplatform.bluetooth.CachedBluetoothDevice;
import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.util.CashBoxUtils;
import com.torderel.openplatform.util.Log;

/**
 * 用于扫描收钱宝设备的蓝牙事件监听
 */
class DeviceScanListener implements BluetoothEventListener {
    final BluetoothDeviceAuthFragment fragment;

    DeviceScanListener(BluetoothDeviceAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBluetoothStateChanged(int state) {
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                Log.e("bluetooth off try to srestart");
                if ((fragment.bluetoothAdapter != null)
                        && (!fragment.bluetoothAdapter.isEnabled())) {
                    fragment.bluetoothAdapter.enable();
                }
                break;
            case BluetoothAdapter.STATE_ON:
                fragment.handler.sendEmptyMessage(AuthStateHandler.BT_SCANING_START);
                fragment.startScan();
                break;
        }
    }

    @Override
    public void onDeviceAdded(CachedBluetoothDevice device) {
        String deviceSn = device.getName();
        if (CashBoxUtils.isBoxUDID(deviceSn)) {
            // 过滤不在设备列表中的设备
            if (!fragment.deviceAdapter.contains(deviceSn)) {
                return;
            }
            // A box found while the current box is authorizing is ignored, so this path starts no
            // second selection during authorization.
            if ((fragment.connectedBox != null)
                    && (fragment.connectedBox.getBoxStatus() == BoxStatus.BOX_AUTHENNING)) {
                return;
            }
            // For example, with scanStartTime 10000 and a device found at 14500, the gap of 4500
            // exceeds 3000, so DeviceConnectTask runs 2000 ms later. At 12000 the gap is 2000, so
            // the device goes through onDeviceFound instead.
            if (fragment.hasSingleDevice()
                    && (SystemClock.uptimeMillis() - fragment.scanStartTime > 3000)) {
                fragment.handler.postDelayed(new DeviceConnectTask(DeviceScanListener.this, device),
                        2000);
            } else {
                fragment.onDeviceFound(device);
            }
        }
    }

    @Override
    public void onDeviceDeleted(CachedBluetoothDevice device) {
        device.getName();

    }

    @Override
    public void onDeviceBondStateChanged(CachedBluetoothDevice device, int state) {
    }

    @Override
    public void onScanningStateChanged(boolean started) {
        if (started) {
            Log.d("Bt scan started", new Throwable());
            fragment.scanning = true;
            fragment.handler.sendEmptyMessage(AuthStateHandler.BT_SCANING_START);
        } else {

            // Postfix increment: the first scan end sees 0 and rescans, leaving 1; the next sees 1
            // and posts BT_SCANING_END. Only initDeviceList resets the count, so later manual
            // scans end without a retry.
            if (fragment.retryCount++ < 1) {
                Log.e("retry scan");
                fragment.startScan();
            } else {
                fragment.handler.sendEmptyMessage(AuthStateHandler.BT_SCANING_END);
            }
        }
    }
}
