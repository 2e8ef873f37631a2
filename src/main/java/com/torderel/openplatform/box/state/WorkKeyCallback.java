/*
 * HTTP callback for the work key request that turns each outcome into a message for the state
 * machine: 4161 carrying the device's WorkKeyInfo when a key is found, otherwise 4162 with a code
 * in arg1 and text in obj. The authorizing state registers on 4161 and re-posts 4162 as an auth
 * failure. On success the response's valid keys are put into WorkKeyManager first, and the entry
 * then read back for deviceId is what is sent, so that lookup depends on the put.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;
import android.text.TextUtils;

import com.torderel.openplatform.box.WorkKeyInfo;
import com.torderel.openplatform.box.WorkKeyManager;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.model.BaseResponse;
import com.torderel.openplatform.network.model.DeviceWorkKeyInfoResponse;
import com.torderel.openplatform.network.model.DeviceWorkKeyInfoResponse.DeviceWorkKeyInfo;
import com.torderel.openplatform.util.Log;

import java.util.List;

class WorkKeyCallback extends BaseHttpRequestCallback {

    final IcBoxStateMachine stateMachine;
    final String deviceId;

    WorkKeyCallback(IcBoxStateMachine stateMachine, String deviceId) {
        this.stateMachine = stateMachine;
        this.deviceId = deviceId;
    }

    @Override
    public Class getModelClazz() {
        return DeviceWorkKeyInfoResponse.class;
    }

    /**
     * Scans the whole list without stopping, so with duplicate ids the last match wins; a null
     * list or no match gives null.
     */
    private DeviceWorkKeyInfo findDevice(final String deviceId, List<DeviceWorkKeyInfo> list) {
        DeviceWorkKeyInfo targetInfo = null;
        if (list == null) {
            Log.e("device list is null");
        } else {
            for (DeviceWorkKeyInfo deviceInfo : list) {
                if (TextUtils.equals(deviceId, deviceInfo.getDeviceId())) {
                    targetInfo = deviceInfo;
                }
            }
        }
        return targetInfo;
    }

    public void handleSuccess(DeviceWorkKeyInfoResponse deviceWorkKeyInfoResponse) {
        super.onSuccess(deviceWorkKeyInfoResponse);
        final WorkKeyManager workKeyManager = WorkKeyManager.getInstance();
        // Only the entries toValidRegistWorkKeyMap returns are stored, so a device listed with
        // respCode 1 can still have no stored key; the null check below covers that.
        workKeyManager.putWorkKeys(deviceWorkKeyInfoResponse.toValidRegistWorkKeyMap());
        DeviceWorkKeyInfo deviceWorkKeyInfo = findDevice(deviceId, deviceWorkKeyInfoResponse.getDeviceInfo());
        Message msg = stateMachine.obtainMessage();
        // Three paths post 4162: device not in the list (arg1 0 and a fixed remark), a per-device
        // respCode other than 1 (that code and its message), and no stored key (the response's
        // overall result code and error text).
        if (null == deviceWorkKeyInfo) {
            msg.what = 4162;
            msg.arg1 = 0;
            msg.obj = "device haven't bind for you";
            stateMachine.sendMessage(msg);
        } else {
            if (1 != deviceWorkKeyInfo.getRespCodeInt()) {
                msg.what = 4162;
                msg.arg1 = deviceWorkKeyInfo.getRespCodeInt();
                msg.obj = deviceWorkKeyInfo.getRespMsg();
                stateMachine.sendMessage(msg);
            } else {
                WorkKeyInfo workKeyInfo = workKeyManager.getWorkKeyInfo(deviceId);
                if (workKeyInfo == null) {
                    // 未返回加密后的主密钥，无法进行后续流程
                    msg.what = 4162;
                    msg.arg1 = deviceWorkKeyInfoResponse.getResultCode();
                    msg.obj = deviceWorkKeyInfoResponse.getErrorDesc();
                    stateMachine.sendMessage(msg);
                } else {
                    // Only obj is set; the authorizing state's 4161 case reads nothing but obj.
                    msg.what = 4161;
                    msg.obj = workKeyInfo;
                    stateMachine.sendMessage(msg);
                }
            }
        }
    }

    public void handleFailure(DeviceWorkKeyInfoResponse deviceWorkKeyInfoResponse) {
        Message msg = stateMachine.obtainMessage();
        msg.what = 4162;
        msg.arg1 = deviceWorkKeyInfoResponse.getResultCode();
        msg.obj = deviceWorkKeyInfoResponse.getErrorDesc();
        stateMachine.sendMessage(msg);
    }

    /**
     * A login timeout is reported exactly like a failure.
     */
    public void handleLoginTimeout(DeviceWorkKeyInfoResponse deviceWorkKeyInfoResponse) {
        handleFailure(deviceWorkKeyInfoResponse);
    }

    @Override
    public void onException(int code, String msg) {
        // With no response object, the given code and text fill arg1 and obj directly.
        Message message = stateMachine.obtainMessage();
        message.what = 4162;
        message.arg1 = code;
        message.obj = msg;
        stateMachine.sendMessage(message);
    }

    /**
     * The casts in these overrides expect a DeviceWorkKeyInfoResponse; any other type throws
     * ClassCastException.
     */
    @Override
    public void onFailed(BaseResponse response) {
        handleFailure((DeviceWorkKeyInfoResponse) response);
    }

    @Override
    public void onFailed(Object k) {
        handleFailure((DeviceWorkKeyInfoResponse) k);
    }

    @Override
    public void onLoginTimeOut(BaseResponse response) {
        handleLoginTimeout((DeviceWorkKeyInfoResponse) response);
    }

    @Override
    public void onLoginTimeOut(Object k) {
        handleLoginTimeout((DeviceWorkKeyInfoResponse) k);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        handleSuccess((DeviceWorkKeyInfoResponse) response);
    }

    @Override
    public void onSuccess(Object t) {
        handleSuccess((DeviceWorkKeyInfoResponse) t);
    }
}
