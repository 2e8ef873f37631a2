/*
 * Turns cash box connection events into messages on the fragment's handler. A connection posts
 * BOX_STATE_CONNECTED and a failure posts BOX_CONNECT_FAIL, so both are handled on the handler's
 * thread. Reads are only logged and disconnects are ignored.
 */
package com.torderel.cashbox.sdk.device;

import com.torderel.openplatform.box.connection.ConnectionListener;
import com.torderel.openplatform.util.Log;

class CashBoxConnectionListener implements ConnectionListener {
    final BluetoothDeviceAuthFragment fragment;

    CashBoxConnectionListener(BluetoothDeviceAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConnected() {
        Log.d("CashBox Connected");
        this.fragment.handler.sendEmptyMessage(AuthStateHandler.BOX_STATE_CONNECTED);
    }

    @Override
    public void onRead(byte[] data) {
        Log.d("get xxx");
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionFailed() {
        Log.d("CashBox onConnectionFailed");
        fragment.handler.sendEmptyMessage(AuthStateHandler.BOX_CONNECT_FAIL);
    }
}
