/*
 * Shows a toast naming a serial that is not in the user's list. showUnregisteredSn runs it on the
 * UI thread.
 */
package com.torderel.cashbox.sdk.device;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.DialogUtils;

class UnregisteredSnToast implements Runnable {
    final private DeviceAuthFragment fragment;
    final private String sn;

    UnregisteredSnToast(DeviceAuthFragment fragment, String sn) {
        this.fragment = fragment;
        this.sn = sn;
    }

    @Override
    public void run() {
        // A null serial shows no toast.
        if (sn != null) {
            DialogUtils
                .showToastText(fragment.getActivity(),
                    fragment.getString(R.string.unregisted_sn, sn)
                );
        }
    }
}
