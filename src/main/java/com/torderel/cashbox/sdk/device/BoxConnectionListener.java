package com.torderel.cashbox.sdk.device;

import com.torderel.cashbox.sdk.ui.adapter.DeviceState;
import com.torderel.openplatform.box.connection.ConnectionListener;
import com.torderel.openplatform.box.connection.audio.AudioConnectionManager;
import com.torderel.openplatform.box.protocol.BoxException;
import com.torderel.openplatform.box.protocol.BoxFrameException;
import com.torderel.openplatform.box.protocol.BoxResponse;
import com.torderel.openplatform.box.protocol.DeviceInfoResponse;
import com.torderel.openplatform.box.protocol.GetDeviceInfoRequest;
import com.torderel.openplatform.util.CashBoxUtils;
import com.torderel.openplatform.util.Global;
import com.torderel.openplatform.util.Log;

class BoxConnectionListener implements ConnectionListener {
    final DeviceAuthFragment fragment;

    BoxConnectionListener(DeviceAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConnected() {

        Log.d("CashBox Connected");
        if (!Global.checkMaxVolume()) {
            fragment.uiHandler.post(new RaiseVolumeToast(this));
        }

        fragment.uiHandler.sendEmptyMessage(AuthHandler.MESSAGE_BOX_CONNECTED);

        if (fragment.connectedBox == null) {
            Log.e("write get box info");
            fragment.scanRetryCount = 0;
            fragment.connectionManager.write(fragment.requestBuilder.build(GetDeviceInfoRequest.create()));
            fragment.uiHandler.sendMessageDelayed(fragment.uiHandler.obtainMessage(AuthHandler.MESSAGE_FIND_AUDIO_RESPONSE),
                5000L);
        }
    }

    @Override
    public void onConnectionFailed() {
        fragment.uiHandler.sendEmptyMessage(AuthHandler.MESSAGE_BOX_DISCONNECTED);
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onRead(byte[] resp) {
        if (fragment.boxSession == null || !fragment.boxSession.isConnected()) {

            BoxResponse[] boxResponses;
            try {
                boxResponses = fragment.responseParser
                    .parse(resp);
            } catch (BoxFrameException e) {
                boxResponses = null;
                e.printStackTrace();
            } catch (BoxException e) {
                boxResponses = null;
                e.printStackTrace();
            }
            // unparsable data carries no device info
            if (boxResponses == null) {
                return;
            }
            for (BoxResponse response : boxResponses) {
                if (response instanceof DeviceInfoResponse) {
                    if (response.resultCode == 0) {
                        fragment.connectedBox = (DeviceInfoResponse) response;
                        String sn = CashBoxUtils.getShortSNFromUDID(fragment.connectedBox.getUdid());

                        if (!fragment.deviceAdapter.containsDevice(sn)) {
                            fragment.showUnregisteredSn(sn);
                            return;
                        }

                        fragment.boxSession = fragment.boxManager.createSession(fragment.connectedBox.getUdid()
                        );

                        if (fragment.boxSession != null) {
                            String deviceid = CashBoxUtils.getShortSNFromUDID(fragment.boxSession.getUdid());
                            fragment.deviceAdapter.setDeviceState(deviceid, DeviceState.CONNECTING);
                            fragment.uiHandler.sendEmptyMessage(AuthHandler.MESSAGE_REFRESH_DEVICELIST);
                            // 监听box状态回调
                            fragment.boxSession.addStatusListener(fragment.boxListener);

                            AudioConnectionManager.getInstance()
                                .stopDetection();

                        } else {
                            fragment.showUnregisteredSn(sn);
                        }
                        if (fragment.boxSession != null && fragment.boxSession.isConnected()) {
                            if (fragment.boxSession.isAuthenticated()) {
                                fragment.uiHandler.sendEmptyMessage(AuthHandler.MESSAGE_REGISTERED);
                            }
                        }
                    }
                }
            }
        } else if (fragment.boxSession.isAuthenticated()) {
            fragment.uiHandler.sendEmptyMessage(AuthHandler.MESSAGE_REGISTERED);
        }
    }
}
