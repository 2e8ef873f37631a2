/*
 * Turns audio-jack plug-in, plug-out and error callbacks into messages on the fragment's
 * uiHandler. All the UI changes they cause then run in AuthHandler, on the thread that owns that
 * handler.
 */
package com.torderel.cashbox.sdk.device;

import com.torderel.openplatform.box.connection.audio.AudioJackCallback;
import com.torderel.openplatform.util.Log;

class AudioJackListener implements AudioJackCallback {
    final private DeviceAuthFragment fragment;

    AudioJackListener(DeviceAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlugIn() {
        Log.v("on Audio Jack Plugged in");
        fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(AuthHandler.MESSAGE_PLUGGED));
    }

    @Override
    public void onError(String msg) {
        // An error is shown the same way as a lost box connection. The text in msg is not shown.
        fragment.uiHandler.sendEmptyMessage(AuthHandler.MESSAGE_BOX_DISCONNECTED);
    }

    @Override
    public void onPlugOut() {
        Log.v("on Audio Jack unpluged");
        fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(AuthHandler.MESSAGE_UNPLUGGED));
    }
}
