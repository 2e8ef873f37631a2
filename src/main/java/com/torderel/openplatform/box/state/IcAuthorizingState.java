/*
 * Child of the connected state that drives device authentication and registration. It hands the
 * auth MAC response to the machine, then stores the returned work key pair under the device udid.
 * It decrypts the network work key and registers the box only if that key is accepted by the box
 * manager. Failures are reported as BOX_FAIL_AUTHENED or a more specific event and return the
 * machine to the connected state, while register success moves it to the registered state. Results
 * of WorkKeyCallback arrive here as 4161 or 4162.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;

import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.box.WorkKeyInfo;
import com.torderel.openplatform.box.WorkKeyManager;
import com.torderel.openplatform.box.protocol.DeviceAuthMacResponse;
import com.torderel.openplatform.util.Log;
import com.torderel.openplatform.util.Util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class IcAuthorizingState extends BoxBaseState {

    final IcBoxStateMachine stateMachine;

    IcAuthorizingState(IcBoxStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public void enter() {
        Log.d("Enter Authorizing State.");
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4113:
                Log.d("Authorizing success");
                stateMachine.dispatchEvent(BoxStatus.BOX_GET_DEVICE_INFO_SUC);
                break;
            case 4121:
                stateMachine.dispatchEvent(BoxStatus.BOX_AUTHENNING);
                // obj must hold a DeviceAuthMacResponse, or the cast throws ClassCastException.
                DeviceAuthMacResponse response = (DeviceAuthMacResponse) msg.obj;
                stateMachine.authDevice(response);
                break;
            case 4122:
                stateMachine.dispatchEvent(BoxStatus.BOX_AUTHENED);
                // obj must be a map with the keys wkMk, tmkIndex and wk; a missing key gives null,
                // and a null wkMk or tmkIndex makes register post 4125 without calling the box.
                Map<String, String> map = (Map<String, String>) msg.obj;
                String wkMk = map.get("wkMk");
                String tmkIndex = map.get("tmkIndex");
                String netWk = map.get("wk");
                Log.d("work keys received; tmkIndex = " + tmkIndex);

                String deviceId = stateMachine.deviceInfo.getDevUdid();
                WorkKeyInfo workKeyInfo = new WorkKeyInfo();
                workKeyInfo.setWorkKey(wkMk);
                // tmkIndex is kept as the check value under the device udid, the key
                // IcConnectedState later uses to find this pair and register with it directly.
                workKeyInfo.setCheckValue(tmkIndex);
                WorkKeyManager workKeyManager = WorkKeyManager.getInstance();
                HashMap<String, WorkKeyInfo> workKeyInfoMap = new LinkedHashMap<String, WorkKeyInfo>();
                workKeyInfoMap.put(deviceId, workKeyInfo);
                workKeyManager.putWorkKeys(workKeyInfoMap);

                String decryptedWk = Util.decryptByPublicKey(netWk);
                // Registration needs a decrypted key of exactly 16 characters that updateWorkKey
                // saves with a positive result; a zero or negative result counts as a failed save.
                if (Util.checkString(decryptedWk) && decryptedWk.length() == 16 && stateMachine.boxManager.updateWorkKey(decryptedWk) > 0) {
                    stateMachine.register(wkMk, tmkIndex);
                } else {
                    Log.e("didn't register ");
                    // 工作密钥解密或保存失败，告知鉴权失败
                    stateMachine.dispatchEvent(BoxStatus.BOX_FAIL_AUTHENED);
                    stateMachine.transitionTo(stateMachine.connectedState);
                }

                break;
            case 4123:
                Log.d("MSG_BOX_DEVICE_AUTH_FAIL.");
                // arg1 carries the status and obj an optional remark string; putOpt skips a null
                // remark, so the JSON then holds only status.
                final int status = msg.arg1;
                String remark = null;
                if (msg.obj != null) {
                    remark = (String) msg.obj;
                }
                JSONObject errInfo = new JSONObject();
                try {
                    errInfo.put("status", status);
                    errInfo.putOpt("remark", remark);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stateMachine.notifyState(BoxStatus.BOX_FAIL_AUTHENED, errInfo);
                stateMachine.transitionTo(stateMachine.connectedState);
                break;
            case 4124:
                JSONObject failInfo = new JSONObject();
                try {
                    failInfo.put("status", msg.arg1);
                    // Unlike 4123, obj is put without a String cast, so whatever object the sender
                    // attached goes into the JSON.
                    failInfo.putOpt("remark", msg.obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stateMachine.notifyState(BoxStatus.BOX_FAIL_AUTHENED, failInfo);
                stateMachine.transitionTo(stateMachine.connectedState);
                break;
            case 4162:
                // work key request failed: report it as an auth failure
                Message mess = stateMachine.obtainMessage();
                mess.what = 4123;
                mess.arg1 = msg.arg1;
                mess.obj = msg.obj;
                stateMachine.sendMessage(mess);
                break;
            case 4140:
                Log.d("net error, retry");
                JSONObject info = new JSONObject();
                try {
                    info.put("status", msg.arg1);
                    info.putOpt("remark", "network error,please check your network settings");//网络错误，请从新检测
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stateMachine.notifyState(BoxStatus.BOX_FAIL_AUTHENED, info);
                stateMachine.transitionTo(stateMachine.connectedState);
                break;
            case 4152:
                Log.d("MSG_BOX_BINDED_OTHER_ACCOUNT.");
                stateMachine.dispatchEvent(BoxStatus.BOX_BINDED_OTHER_ACCOUNT);
                stateMachine.transitionTo(stateMachine.connectedState);
                break;
            case 4125:
                Log.d("Box register success.");
                // The transition is requested before the event here, while IcConnectedState posts
                // its event so it fires after the transition.
                stateMachine.transitionTo(stateMachine.registeredState);
                stateMachine.dispatchEvent(BoxStatus.BOX_REGISTGERED);
                break;
            case 4126:
                Log.d("Box register fail.");
                stateMachine.dispatchEvent(BoxStatus.BOX_REGISTER_FAIL);
                stateMachine.transitionTo(stateMachine.connectedState);
                break;
            case 4161:
                // work key fetched from the server: register the box with it
                WorkKeyInfo info1 = (WorkKeyInfo) msg.obj;
                // obj is the WorkKeyInfo stored by WorkKeyCallback; its check value takes the
                // place tmkIndex has in the 4122 path.
                stateMachine.register(info1.getWorkKey(), info1.getCheckValue());
                break;
            default:
                return false;
        }
        // Unlisted codes return false so the connected state and then the default state can handle
        // them.
        return true;
    }
}
