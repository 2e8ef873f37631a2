/*
 * Turns device-auth callbacks into state machine messages. Success sends 4122 with the result map,
 * a box bound to another account sends 4152, a network error sends 4140, and a login timeout sends
 * 4124 with LOGIN_TIMEOUT.
 */
package com.torderel.openplatform.box.state;

import com.torderel.openplatform.model.DeviceAuthModel;
import com.torderel.openplatform.network.callback.DeviceAuthCallback;

import java.util.Map;

/**
 * 设备鉴权结果
 */
class DeviceAuthHandler implements DeviceAuthCallback {
    final TradingStateMachine machine;

    DeviceAuthHandler(TradingStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public void sucDeviceAuth(Map<String, String> map) {
        machine.sendMessage(4122, map);
    }

    @Override
    public void recieveFailDeviceAuth(int errorCode, String errDesc) {
        if (errorCode == DeviceAuthModel.BOX_BINDED_OTHER_ACCOUNT) {
            machine.sendMessage(4152);
        } else {
            // Other failures go out as 4123, with the error code in arg1 and the description as
            // obj.
            machine.sendMessage(machine.obtainMessage(4123, errorCode, 0, errDesc));
        }
    }

    @Override
    public void onNetError() {
        machine.sendMessage(4140);
    }

    @Override
    public void loginTimeout() {
        machine.sendMessage(4124, DeviceAuthModel.LOGIN_TIMEOUT);
    }
}
