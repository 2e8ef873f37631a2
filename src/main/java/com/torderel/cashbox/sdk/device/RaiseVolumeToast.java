/*
 * Shows the raise-volume toast on the listener's fragment activity. onConnected posts it to
 * uiHandler when the volume check fails.
 */
package com.torderel.cashbox.sdk.device;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.DialogUtils;

class RaiseVolumeToast implements Runnable {
    final private BoxConnectionListener owner;

    RaiseVolumeToast(BoxConnectionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DialogUtils.showToast(owner.fragment.getActivity()
            , R.string.raise_volume_toast_tip
        );

    }
}
