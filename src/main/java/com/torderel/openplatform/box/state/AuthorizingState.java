/*
 * Handles the device authentication step. It forwards the server's auth response to the reader. On
 * success it decrypts and saves the work key and moves on to tradingState. On failure it reports
 * BOX_FAIL_AUTHENED, or BOX_BINDED_OTHER_ACCOUNT, and returns to connectedState. It sits under
 * connectedState, so any message it returns false for is tried there and then in idleState.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;

import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.box.protocol.DeviceAuthMacResponse;
import com.torderel.openplatform.util.Log;
import com.torderel.openplatform.util.Util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鉴权状态
 */
class AuthorizingState extends BoxBaseState {
    final BoxStateMachine machine;

    AuthorizingState(BoxStateMachine boxStateMachine) {
        machine = boxStateMachine;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        boolean retValue = true;
        switch (msg.what) {
            case 4121:
                // The server's auth result arrives as a DeviceAuthMacResponse, and the status is
                // announced before that response is passed on to the reader.
                machine.dispatchEvent(BoxStatus.BOX_AUTHENNING);
                // 获取后台交互鉴权结果后，发送到读卡器
                DeviceAuthMacResponse deviceAuthResponse = (DeviceAuthMacResponse) msg.obj;
                machine.authDevice(deviceAuthResponse);
                break;
            case 4122:
                machine.dispatchEvent(BoxStatus.BOX_AUTHENED);
                // 鉴权成功后，获取wlMk和mkIndex
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                final String wKMK = (String) map.get("wkMk");
                final String mkIndex = (String) map.get("tmkIndex");
                final String workKey = (String) map.get("wk");
                // The work key comes encrypted under map key "wk". It is accepted only if the
                // decrypted text passes Util.checkString, is exactly 16 characters long and
                // updateWorkKey reports a positive count; a 15-character result, for example,
                // takes the else branch.
                final String workKeySecond = Util.decryptByPublicKey(workKey);
                Log.d("---------- wkMk = " + wKMK + "; tmkIndex = " + mkIndex);
                if (Util.checkString(workKeySecond) && workKeySecond.length() == 16 && machine.boxManager.updateWorkKey(workKeySecond) > 0) {
                    machine.dispatchEvent(BoxStatus.BOX_REGISTGERED);
                    machine.transitionTo(machine.tradingState);
                } else {
                    // 工作密钥解密或保存失败，告知鉴权失败
                    machine.transitionTo(machine.connectedState);
                    machine.dispatchEvent(BoxStatus.BOX_FAIL_AUTHENED);
                }
                break;
            case 4123:
                Log.d("MSG_BOX_DEVICE_AUTH_FAIL.");
                int status = msg.arg1;
                String remark = null;

                // arg1 carries the failure status and obj an optional remark. putOpt leaves the
                // remark key out when it is null, so in that case listeners get only {"status":
                // n}.
                if (msg.obj != null) {
                    remark = (String) msg.obj;
                }
                JSONObject data = new JSONObject();
                try {
                    data.put("status", status);
                    data.putOpt("remark", remark);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                machine.notifyState(BoxStatus.BOX_FAIL_AUTHENED, data);

                machine.transitionTo(machine.connectedState);
                break;
            case 4124:
                machine.transitionTo(machine.connectedState);
                machine.dispatchEvent(BoxStatus.BOX_FAIL_AUTHENED);
                break;
            case 4140:
                Log.d("net error, retry.");
                machine.transitionTo(machine.connectedState);
                machine.dispatchEvent(BoxStatus.BOX_FAIL_AUTHENED);

                break;
            // Handled here so that a late device-info reply does not fall through to
            // connectedState, which would store it again and restart authentication.
            case 4113:
                machine.dispatchEvent(BoxStatus.BOX_GET_DEVICE_INFO_SUC);
                break;
            case 4152:
                Log.d("MSG_BOX_BINDED_OTHER_ACCOUNT.");
                machine.dispatchEvent(BoxStatus.BOX_BINDED_OTHER_ACCOUNT);
                machine.transitionTo(machine.connectedState);
                break;
            // Unhandled messages go to the parent connectedState and then to idleState.
            default:
                retValue = false;
                break;
        }
        return retValue;
    }

    @Override
    public void onEnter() {
        Log.d("Enter Authorizing State.");
    }

}
