/*
 * Hosts the device auth step for the type picked on the previous screen and reports whether the
 * cash box ended up usable. setupViews reads selected_device_type, copies it into the chosen
 * fragment's arguments and mounts that fragment into device_auth_container. Type 10000 mounts the
 * Bluetooth fragment and any other type mounts the audio fragment. The title bar's right button
 * keeps a type code in its tag and uses DeviceTypeSwitchListener as its click handler. finish sets
 * RESULT_OK only when the current box is both ready and running, and stops any Bluetooth scan
 * before closing.
 */
package com.torderel.cashbox.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.device.BluetoothDeviceAuthFragment;
import com.torderel.cashbox.sdk.device.DeviceAuthFragment;
import com.torderel.cashbox.sdk.ui.widget.TitleBar;
import com.torderel.openplatform.box.BoxApi;

/**
 * 验证设备
 */
public class DeviceAuthActivity extends BaseCashBoxActivity {
    /**
     * Codes stored in the right button's tag: 1 marks the Bluetooth flow and 2 the audio flow, and
     * defaultTypeCode equals the Bluetooth code.
     */
    private final int bluetoothTypeCode = 1;
    private final int defaultTypeCode = bluetoothTypeCode;
    private final int audioTypeCode = bluetoothTypeCode + 1;

    BluetoothDeviceAuthFragment bluetoothFragment;
    private final String bluetoothTag = "bt";
    private final String audioTag = "audio";
    private TitleBar titleBar;
    int selectedDeviceType;
    TextView rightButton;
    private View.OnClickListener rightClickListener = new DeviceTypeSwitchListener(this);

    /**
     * The result is decided on closing. If box or its current box is null, no result is set here
     * at all. A box that is ready but not running gives RESULT_CANCELED.
     */
    @Override
    public void finish() {
        if (box != null && box.getCurrentBox() != null) {
            BoxApi boxApi = box.getCurrentBox();
            if (boxApi.isReady() && boxApi.isRunning()) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
        }

        // Stopping the scan here keeps a Bluetooth scan that is still running from outliving this
        // screen.
        if (bluetoothFragment != null) {
            bluetoothFragment.stopScan();
        }
        super.finish();
    }

    private void setupViews() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        rightButton = titleBar.getRightBtnView();
        rightButton.setOnClickListener(rightClickListener);
        bindBackClick(titleBar.getBackView(), this);
        FragmentTransaction ft;
        if (getIntent() != null) {
            // A missing extra gives 10000, the Bluetooth flow. If there is no intent at all,
            // selectedDeviceType stays 0 and the audio flow is used.
            selectedDeviceType = getIntent().getIntExtra("selected_device_type", 10000);
        }

        Bundle extra = new Bundle();
        extra.putInt("selected_device_type", selectedDeviceType);

        if (selectedDeviceType == 10000) {
            rightButton.setText(R.string.change_type_audio);
            rightButton.setVisibility(View.VISIBLE);
            // Only the Bluetooth screen shows the switch button, labelled to change to audio.
            rightButton.setTag(Integer.valueOf(bluetoothTypeCode));
            bluetoothFragment = BluetoothDeviceAuthFragment.getInstance();
            // getInstance may return a fragment that already carries arguments, so extra is merged
            // into them rather than replacing them. setArguments is used only when none exist.
            if (bluetoothFragment.getArguments() != null) {
                bluetoothFragment.getArguments().putAll(extra);
            } else {
                bluetoothFragment.setArguments(extra);
            }

            ft = getSupportFragmentManager().beginTransaction();
            // The tag "bt" or "audio" lets the mounted fragment be looked up later by tag.
            ft.replace(R.id.device_auth_container, bluetoothFragment, bluetoothTag);
            ft.commit();
        } else {
            // For the audio flow the button is hidden but still keeps its layout space, and its
            // tag is set to the audio code.
            rightButton.setVisibility(View.INVISIBLE);
            rightButton.setTag(Integer.valueOf(audioTypeCode));
            DeviceAuthFragment audioFragment = DeviceAuthFragment.getInstance();
            if (audioFragment.getArguments() != null) {
                audioFragment.getArguments().putAll(extra);
            } else {
                audioFragment.setArguments(extra);
            }

            ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.device_auth_container, audioFragment, audioTag);
            ft.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_auth);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
