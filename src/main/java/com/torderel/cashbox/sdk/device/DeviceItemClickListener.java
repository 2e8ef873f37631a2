/*
 * Forwards a tap in the device list to the fragment. The adapter item at the tapped position is
 * cast to DeviceItem and its sn goes to onDeviceItemClick, so the adapter must hold DeviceItem
 * objects or the cast fails.
 */
package com.torderel.cashbox.sdk.device;

import android.view.View;
import android.widget.AdapterView;

import com.torderel.cashbox.sdk.ui.devicelist.DeviceItem;
import com.torderel.openplatform.util.Log;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final BluetoothDeviceAuthFragment fragment;

    DeviceItemClickListener(BluetoothDeviceAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceItem device = (DeviceItem) parent.getItemAtPosition(position);
        Log.d("position: " + position + "; sn: " + device.sn);
        fragment.onDeviceItemClick(device.sn);
    }
}
