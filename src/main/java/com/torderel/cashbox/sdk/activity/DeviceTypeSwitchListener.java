/*
 * Toggles the device-auth screen between two fragments on each click, using the clicked view's
 * Integer tag as a two-state flag. Tag 1 shows the DeviceAuthFragment under the tag "audio" and
 * sets the view's tag to 2. Tag 2 shows the BluetoothDeviceAuthFragment under the tag "bt" and
 * sets it back to 1. Both branches pass the activity's selectedDeviceType to the new fragment and
 * relabel the activity's right button.
 */
package com.torderel.cashbox.sdk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.device.BluetoothDeviceAuthFragment;
import com.torderel.cashbox.sdk.device.DeviceAuthFragment;

class DeviceTypeSwitchListener implements View.OnClickListener {

    final DeviceAuthActivity activity;

    DeviceTypeSwitchListener(DeviceAuthActivity deviceAuthActivity) {
        this.activity = deviceAuthActivity;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a non-null Integer, or the unboxing cast throws. Any value other than 1
        // or 2 leaves the screen, the button and the tag unchanged.
        int type = (Integer) v.getTag();
        Bundle bundle = new Bundle();
        bundle.putInt("selected_device_type", activity.selectedDeviceType);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        switch (type) {
            case 1:
                v.setTag(2);
                activity.rightButton.setText(R.string.change_type_bt);
                DeviceAuthFragment audioFragment = DeviceAuthFragment.getInstance();
                // Existing arguments are merged in place rather than replaced, because
                // setArguments is not allowed once the fragment is active.
                if (audioFragment.getArguments() != null) {
                    audioFragment.getArguments().putAll(bundle);
                } else {
                    audioFragment.setArguments(bundle);
                }
                transaction.replace(R.id.device_auth_container, audioFragment, "audio");
                transaction.commit();
                break;

            case 2:
                v.setTag(1);
                activity.rightButton.setText(R.string.change_type_audio);
                // Unlike the audio fragment, which is reachable only through the fragment manager
                // by its "audio" tag, the Bluetooth fragment is also kept in the activity's
                // bluetoothFragment field.
                activity.bluetoothFragment = BluetoothDeviceAuthFragment.getInstance();
                if (activity.bluetoothFragment.getArguments() != null) {
                    activity.bluetoothFragment.getArguments().putAll(bundle);
                } else {
                    activity.bluetoothFragment.setArguments(bundle);
                }
                transaction.replace(R.id.device_auth_container, activity.bluetoothFragment, "bt");
                transaction.commit();
                break;

            default:
                break;
        }
    }

}
