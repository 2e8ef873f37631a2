/*
 * Connected-level state that turns the device-info response into either authorization or direct
 * registration. After storing the info on the machine and in the trading data, it looks up a saved
 * work key for the device udid and the session's work key. If either is missing it moves to the
 * authorizing state and starts the auth flow the user model selects; otherwise it loads the
 * session key into the box manager and registers with the saved pair. It also starts device-info
 * reads and handles register success and failure.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;
import android.text.TextUtils;

import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.box.WorkKeyInfo;
import com.torderel.openplatform.box.WorkKeyManager;
import com.torderel.openplatform.box.protocol.DeviceInfoResponse;
import com.torderel.openplatform.model.UserModel;
import com.torderel.openplatform.util.Log;
import com.torderel.openplatform.util.Util;

class IcConnectedState extends BoxBaseState {

    final IcBoxStateMachine stateMachine;

    IcConnectedState(IcBoxStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public void enter() {
        Log.d("enter Connected State. Stop Scanning first.");
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4113:
                Log.d("Received Device Info");
                // A response whose obj is not a DeviceInfoResponse is consumed with no effect.
                if (msg.obj instanceof DeviceInfoResponse) {
                    stateMachine.deviceInfo = (DeviceInfoResponse) msg.obj;
                    stateMachine.tradingData.setDeviceInfo(stateMachine.deviceInfo);
                    stateMachine.dispatchEvent(BoxStatus.BOX_GET_DEVICE_INFO_SUC);
                    WorkKeyInfo workKeyInfo = WorkKeyManager
                            .getInstance().getWorkKeyInfo(
                                    stateMachine.deviceInfo.getDevUdid());

                    BoxSessionManager boxSessionManager = BoxSessionManager
                            .getInstance();
                    String wkM = boxSessionManager.getWorkKey16();
                    UserModel userModel = boxSessionManager.getUserModel();
                    // TextUtils.isEmpty treats a null and an empty session key alike.
                    if (workKeyInfo == null || TextUtils.isEmpty(wkM)) {
                        stateMachine.transitionTo(stateMachine.authorizingState);
                        // Without a user model the machine is still moved to the authorizing state
                        // but no request is sent; only an error is logged.
                        if (userModel != null) {
                            if (userModel.authByNewFlow()) {
                                stateMachine.requestWorkKey();
                            } else {
                                stateMachine.getRandom();
                            }
                        } else {
                            Log.e("P60XBoxStateMachine -- userModel = null  is error");
                        }

                        // Returning here means the register path below, which reads workKeyInfo,
                        // runs only when a saved key exists.
                        return true;
                    }

                    // Same acceptance rule as the authorizing state: exactly 16 characters and a
                    // positive updateWorkKey result.
                    if (Util.checkString(wkM) && wkM.length() == 16
                            && stateMachine.boxManager.updateWorkKey(wkM) > 0) {
                        stateMachine.register(workKeyInfo.getWorkKey(),
                                workKeyInfo.getCheckValue());
                    } else {
                        Log.e("workkey is error");
                        // 工作密钥无效或保存失败，告知鉴权失败
                        stateMachine.dispatchEvent(BoxStatus.BOX_FAIL_AUTHENED);
                    }
                }
                break;
            case 4120:
                Log.d("Box Get Device Info CMD.");
                stateMachine.dispatchEvent(BoxStatus.BOX_GET_DEVICE_INFO);
                stateMachine.readDeviceInfo();
                break;
            case 4125:
                Log.d("Box register success.");
                stateMachine.transitionTo(stateMachine.registeredState);
                // 状态切换完成后再通知，监听者看到的盒子已在运行
                stateMachine.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        stateMachine.dispatchEvent(BoxStatus.BOX_REGISTGERED);
                    }
                });
                break;
            case 4126:
                Log.d("Box register fail.");
                if (stateMachine.deviceInfo != null) {
                    // Removing the saved key for this udid makes the next device-info response go
                    // through authorization instead of registering with the same pair again.
                    WorkKeyManager.getInstance().removeWorkKey(stateMachine.deviceInfo.getDevUdid());
                }
                stateMachine.dispatchEvent(BoxStatus.BOX_REGISTER_FAIL);
                stateMachine.transitionTo(stateMachine.connectedState);
                break;
            default:
                // Other codes go up to the default state.
                return false;
        }
        return true;
    }
}
