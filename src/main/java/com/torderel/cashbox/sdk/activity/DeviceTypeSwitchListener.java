package com.torderel.cashbox.sdk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.device.DeviceAuthFragment;
import com.torderel.cashbox.sdk.device.DeviceAuthFragment2;

class DeviceTypeSwitchListener implements View.OnClickListener {

    final DeviceAuthActivity activity;

    DeviceTypeSwitchListener(DeviceAuthActivity deviceAuthActivity) {
        this.activity = deviceAuthActivity;
    }

    @Override
    public void onClick(View v) {
        int type = (Integer) v.getTag();
        Bundle bundle = new Bundle();
        bundle.putInt("selected_device_type", activity.selectedDeviceType);
        FragmentTransaction transaction = activity.f().a();
        switch (type) {
            case 1:
                v.setTag(2);
                activity.rightButton.setText(R.string.change_type_bt);
                DeviceAuthFragment audioFragment = DeviceAuthFragment.getInstance();
                if (audioFragment.g() != null) {
                    audioFragment.g().putAll(bundle);
                } else {
                    audioFragment.g(bundle);
                }
                transaction.b(R.id.device_auth_container, audioFragment, "audio");
                transaction.a();
                break;

            case 2:
                v.setTag(1);
                activity.rightButton.setText(R.string.change_type_audio);
                activity.bluetoothFragment = DeviceAuthFragment2.getInstance();
                if (activity.bluetoothFragment.g() != null) {
                    activity.bluetoothFragment.g().putAll(bundle);
                } else {
                    activity.bluetoothFragment.g(bundle);
                }
                transaction.b(R.id.device_auth_container, activity.bluetoothFragment, "bt");
                transaction.a();
                break;

            default:
                break;
        }
    }

}
