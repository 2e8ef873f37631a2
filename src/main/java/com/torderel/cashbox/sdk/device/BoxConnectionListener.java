/*
 * Drives the audio link from connection to authentication. On connect it asks the box for its
 * device info, with a timed probe in AuthHandler. While no ready session exists, onRead parses
 * replies and stores a successful DeviceInfoResponse. It rejects serials that are not in the
 * user's list and attaches the box session so authentication starts. Once a session is ready, a
 * read while it runs just reports registration. All state lives in fields of the fragment that
 * AuthHandler also reads.
 */
package com.torderel.cashbox.sdk.device;

import android.text.TextUtils;

import com.torderel.cashbox.sdk.ui.devicelist.ConnectionState;
import com.torderel.openplatform.box.connection.ConnectionListener;
import com.torderel.openplatform.box.protocol.BoxException;
import com.torderel.openplatform.box.protocol.BoxFrameException;
import com.torderel.openplatform.box.protocol.BoxResponse;
import com.torderel.openplatform.box.protocol.CommandBuilder;
import com.torderel.openplatform.box.protocol.DeviceInfoResponse;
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
        // The volume warning is posted as a Runnable so the toast shows on the handler's thread.
        if (!Global.checkMaxVolume()) {
            fragment.uiHandler.post(new RaiseVolumeToast(this));
        }

        fragment.uiHandler.sendEmptyMessage(AuthHandler.MESSAGE_BOX_CONNECTED);

        // With no device info yet, this resets the retry count and sends the info request.
        // AuthHandler checks five seconds later whether a reply came.
        if (fragment.connectedBox == null) {
            Log.e("write get box info");
            fragment.scanRetryCount = 0;
            fragment.connectionManager.write(fragment.requestBuilder.pack(CommandBuilder.buildDeviceInfoCommand()));
            fragment.uiHandler.sendMessageDelayed(fragment.uiHandler.obtainMessage(AuthHandler.MESSAGE_FIND_AUDIO_RESPONSE),
                5000L);
        } else if (fragment.deviceAdapter.contains(CashBoxUtils.getShortSNFromUDID(fragment.connectedBox.getDevUdid()))) {
            // 音频连接已按读到的设备信息创建了盒子
            attachBox();
        }
    }

    /**
     * 监听当前盒子并开始认证
     */
    private void attachBox() {
        // Takes the manager's current box as the session and marks it CONNECTING. It registers
        // boxListener before startTrade, so status events after the start are forwarded to
        // handleBoxEvent.
        fragment.boxSession = fragment.boxManager.getCurrentBox();
        String deviceid = CashBoxUtils.getShortSNFromUDID(fragment.boxSession.getSerial());
        fragment.deviceAdapter.updateState(deviceid, ConnectionState.CONNECTING);
        fragment.uiHandler.sendEmptyMessage(AuthHandler.MESSAGE_REFRESH_DEVICELIST);
        // 监听box状态回调
        fragment.boxSession.addCallback(fragment.boxListener);
        fragment.boxSession.startTrade();
    }

    @Override
    public void onConnectionFailed() {
        // A failed connection is shown the same way as a disconnect.
        fragment.uiHandler.sendEmptyMessage(AuthHandler.MESSAGE_BOX_DISCONNECTED);
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onRead(byte[] resp) {
        // Device info is parsed only while there is no ready session. After that, reads only
        // confirm registration.
        if (fragment.boxSession == null || !fragment.boxSession.isReady()) {

            BoxResponse[] boxResponses;
            try {
                boxResponses = fragment.responseParser
                    .parseFrames(resp);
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
                    // Status 0 marks a successful reply; replies with any other status are
                    // skipped.
                    if (response.status == 0) {
                        fragment.connectedBox = (DeviceInfoResponse) response;
                        String sn = CashBoxUtils.getShortSNFromUDID(fragment.connectedBox.getDevUdid());

                        // A serial missing from the user's list is reported by toast, and the
                        // remaining frames in this read are ignored.
                        if (!fragment.deviceAdapter.contains(sn)) {
                            fragment.showUnregisteredSn(sn);
                            return;
                        }

                        // 盒子由音频连接按设备信息创建（createBox），已创建则直接监听
                        if (TextUtils.equals(CashBoxUtils.getShortSNFromUDID(fragment.boxManager.getCurrentBox().getSerial()), sn)) {
                            attachBox();
                        }
                        // If attaching left a session that is already ready and running,
                        // registration is reported at once.
                        if (fragment.boxSession != null && fragment.boxSession.isReady()) {
                            if (fragment.boxSession.isRunning()) {
                                fragment.uiHandler.sendEmptyMessage(AuthHandler.MESSAGE_REGISTERED);
                            }
                        }
                    }
                }
            }
        } else if (fragment.boxSession.isRunning()) {
            fragment.uiHandler.sendEmptyMessage(AuthHandler.MESSAGE_REGISTERED);
        }
    }
}
