package com.torderel.cashbox.sdk.device;

import com.torderel.openplatform.box.connection.audio.AudioJackCallback;
import com.torderel.openplatform.util.Log;

class AudioJackListener implements AudioJackCallback {
    final private DeviceAuthFragment fragment;

    AudioJackListener(DeviceAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlugged() {
        Log.v("on Audio Jack Plugged in");
        fragment.boxManager.start();
        fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(AuthHandler.MESSAGE_PLUGGED));
    }

    @Override
    public void onDisconnected(String msg) {
        fragment.uiHandler.sendEmptyMessage(AuthHandler.MESSAGE_BOX_DISCONNECTED);
    }

    @Override
    public void onUnplugged() {
        Log.v("on Audio Jack unpluged");
        fragment.boxManager.stop();
        fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(AuthHandler.MESSAGE_UNPLUGGED));
    }
}
