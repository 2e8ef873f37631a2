/*
 * Click handler for the scan dialog. It registers the fragment's Bluetooth listener when an event
 * manager exists, and turns the adapter on when one is present but disabled. It dismisses the
 * dialog only while the host activity exists and is not finishing, so a closed screen's dialog is
 * left alone.
 */
package com.torderel.cashbox.sdk.device;

import android.view.View;

import com.torderel.cashbox.sdk.ui.widget.ConfirmDialog;

class ScanDialogClickListener implements View.OnClickListener {
    final BluetoothDeviceAuthFragment fragment;
    final ConfirmDialog dialog;

    ScanDialogClickListener(BluetoothDeviceAuthFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (fragment.bluetoothEventManager != null) {
            fragment.bluetoothEventManager.registerCallback(fragment.bluetoothListener);
        }

        if (this.fragment.bluetoothAdapter != null && !this.fragment.bluetoothAdapter.isEnabled()) {
            this.fragment.bluetoothAdapter.enable();
        }

        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            dialog.dismiss();
        }
    }
}
