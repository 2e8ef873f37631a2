/*
 * Connected but not yet authenticated. On a device-info request it asks the box. When the info
 * arrives it stores it, then goes either straight to trading, if a saved work key can be reused,
 * or to authorizingState after calling getRandom. Messages it ignores go to idleState.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;
import android.text.TextUtils;

import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.box.protocol.DeviceInfoResponse;
import com.torderel.openplatform.model.UserModel;
import com.torderel.openplatform.util.Constants;
import com.torderel.openplatform.util.Log;

/**
 * 已连接状态，未鉴权(鉴权不成功)
 */
class ConnectedState extends BoxBaseState {
    final BoxStateMachine machine;

    ConnectedState(BoxStateMachine boxStateMachine) {
        machine = boxStateMachine;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean retValue = true;
        switch (msg.what) {
            case 4120:
                Log.v("Box Get Device Info CMD.");
                machine.readDeviceInfo();
                machine.dispatchEvent(BoxStatus.BOX_GET_DEVICE_INFO);
                break;
            case 4113:
                Log.d("Received Device Info");
                // The info is kept both on the machine and in tradingData, so later trade steps
                // can see it.
                machine.deviceInfo = (DeviceInfoResponse) msg.obj;
                machine.transitionTo(machine.authorizingState);
                machine.tradingData.setDeviceInfo(machine.deviceInfo);
                machine.dispatchEvent(BoxStatus.BOX_GET_DEVICE_INFO_SUC);

                // get local work key if exists
                UserModel userModel = BoxSessionManager.getInstance().getUserModel();
                // A non-empty workkey16 is reused unless deviceAuthFlow is "1"; a saved key with
                // flow "0", for example, skips authentication. Both transitions run in one
                // message, and StateMachine applies only the last destination, so this branch ends
                // in tradingState.
                if (!TextUtils.isEmpty(userModel.getWorkkey16()) && !TextUtils.equals("1", userModel.getDeviceAuthFlow())) {
                    if (Constants.DEBUG) {
                        Log.d("Use local wk:" + userModel.getWorkkey16());
                    }
                    machine.dispatchEvent(BoxStatus.BOX_REGISTGERED);
                    machine.transitionTo(machine.tradingState);
                } else {
                    machine.getRandom();
                }
                break;
            default:
                retValue = false;
                break;
        }
        return retValue;
    }

    @Override
    public void onEnter() {
        Log.v("Connected State. Stop Scanning first.");
        machine.dispatchEvent(BoxStatus.BOX_CONNECTD);
    }
}
