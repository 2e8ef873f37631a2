/*
 * State of IcBoxStateMachine that drives a firmware update through messages. Message 4167 opens
 * the firmware file, records its size, closes the box's StreamReader and dispatches
 * BOX_START_UPDATE_FIRMWARE. Messages 4169 and 4170 then feed the stream to that reader and report
 * progress. 4171 ends the update and 4172 cancels it, each closing the stream and returning to
 * defaultState. firmwareStream and firmwareSize, set by 4167, are shared by the later messages, so
 * 4167 has to come first; unlisted codes return false.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;

import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.box.StreamReader;
import com.torderel.openplatform.box.protocol.DeviceInfoResponse;
import com.torderel.openplatform.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 升级固件状态
 */

class FirmwareUpdateState extends BoxBaseState {
    /**
     * Back-reference to the machine, used for the box, event dispatch and state transitions.
     */
    final IcBoxStateMachine device;
    /**
     * Raised by 4172 and cleared by 4169; while raised, 4170 reads nothing.
     */
    private boolean cancelled = false;

    /**
     * Opened in 4167; closed by 4171, by 4172, or at once when the box is not a StreamReader.
     */
    private InputStream firmwareStream;
    /**
     * Byte count from available() at open time, used as the divisor for progress percentages.
     */
    private int firmwareSize;


    FirmwareUpdateState(IcBoxStateMachine device) {
        this.device = device;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean flag = true;

        switch (msg.what) {
            case 4113:
                Log.d("Receive getDevice Info");
                // Only a DeviceInfoResponse payload is reported, as JSON with keys version and
                // udid; any other payload is still consumed, with nothing sent.
                if (msg.obj instanceof DeviceInfoResponse) {
                    DeviceInfoResponse deviceInfo = (DeviceInfoResponse) msg.obj;
                    Map<String, String> data = new HashMap<>();
                    data.put("version", deviceInfo.getAppEdition());
                    data.put("udid", deviceInfo.getDevUdid());
                    JSONObject json = new JSONObject(data);
                    device.notifyState(BoxStatus.BOX_GET_DEVICE_INFO_SUC, json);
                }
                break;
            case 4167:
                Log.d("prepare update cmd");

                try {
                    // msg.obj must be a File; a wrong type or an unreadable file lands in the
                    // catch below.
                    File file = (File) msg.obj;
                    firmwareStream = new FileInputStream(file);
                    firmwareSize = firmwareStream.available();
                    if (device.box instanceof StreamReader) {
                        StreamReader streamReader = (StreamReader) device.box;
                        streamReader.close();
                        device.dispatchEvent(BoxStatus.BOX_START_UPDATE_FIRMWARE);
                    } else {
                        Log.e("not suit for this box");
                        // 不能升级，关闭固件文件
                        firmwareStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 文件打不开或出错：如同取消一样关闭文件、退出升级状态
                    device.sendMessage(4172);
                }
                break;
            case 4169:
                if (device.box instanceof StreamReader) {
                    StreamReader streamReader = (StreamReader) device.box;
                    // Passes 1 as the read argument to start the transfer and clears any earlier
                    // cancel so later 4170 reads go ahead.
                    streamReader.read(firmwareStream, 1);
                    cancelled = false;
                } else {
                    Log.e("not suit for this box");
                }
                break;
            case 4170:
                if (device.box instanceof StreamReader) {
                    if (cancelled) {
                        Log.d("already canceled");
                        break;
                    }
                    StreamReader streamReader = (StreamReader) device.box;
                    // msg.arg1 is passed as the read argument. A positive return is scaled to a
                    // percentage of firmwareSize with integer division, so 5120 against 20480
                    // bytes gives 25.
                    int progress = streamReader.read(firmwareStream, msg.arg1);
                    if (progress > 0) {
                        Map<String, Integer> data = new HashMap<>();
                        data.put("progress", progress * 100 / firmwareSize);
                        device.notifyState(BoxStatus.BOX_UPDATING_FIRMWARE, new JSONObject(data));
                    } else {
                        // Zero or negative returns are only logged, with no progress event.
                        Log.d("progress:" + progress);
                    }
                } else {
                    Log.e("not suit for this box");
                }
                break;
            case 4171:
                Log.d("update finished");
                // 升级完成，关闭固件文件
                try {
                    firmwareStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Listeners hear BOX_FINISH_FIRMWARE before the move back to defaultState is
                // requested.
                device.dispatchEvent(BoxStatus.BOX_FINISH_FIRMWARE);
                device.transitionTo(device.defaultState);
                break;
            case 4172:
                // The null check covers a cancel that arrives before 4167 opened a stream,
                // including the 4172 sent from 4167's own catch when opening fails.
                cancelled = true;
                if (firmwareStream != null) {
                    try {
                        firmwareStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                device.transitionTo(device.defaultState);
                break;
            case 4120:
                // Asks the box to read its device info again; a DeviceInfoResponse is handled by
                // 4113.
                device.box.readDeviceInfo();
                break;
            case 4111:
                // Consumed here with just a log entry.
                Log.d("receive connected message");
                break;
            default:
                flag = false;
                break;

        }
        return flag;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        Log.d("enter firmware status");
    }

    @Override
    public void onExit() {
        super.onExit();
        Log.d("exit firmware status", new Throwable());
    }
}
