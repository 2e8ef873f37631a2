/*
 * Turns the numeric event codes that BluetoothDeviceAuthFragment and DeviceScanListener post into
 * changes to the fragment's status text, icons, tip texts, progress bar and device list. The
 * fragment relays box status changes as messages, so every view change runs on this handler's
 * looper thread, not on the thread that reported the event. msg.obj is read only by the two
 * authentication-failure codes, where it may be a JSONObject with a "remark" field or a plain
 * String. Views and deviceAdapter are read straight from the fragment, so a message must not be
 * handled before onCreateView has assigned them.
 */
package com.torderel.cashbox.sdk.device;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.ui.devicelist.ConnectionState;
import com.torderel.cashbox.sdk.helper.StringUtils;
import com.torderel.openplatform.util.CashBoxUtils;
import com.torderel.openplatform.util.Log;

import org.json.JSONObject;

/** 蓝牙和设备授权状态处理Handler */
class AuthStateHandler extends Handler {
    /** 设备列表刷新通知事件 */
    static final int DEVICE_LIST_REFRESH = 0x1000;
    /** 收钱宝注册成功通知事件 */
    static final int BOX_STATE_REGISTERED = 0x1001;
    /** 收钱宝注册失败通知事件 */
    static final int BOX_STATE_REGISTER_FAIL = 0x1002;
    /** 收钱宝状态为空通知事件 */
    static final int BOX_STATE_NONE = 0x1003;
    /** 收钱宝授权中通知事件 */
    static final int BOX_AUTH_PROGRESS_BAR = 0x1004;
    /** 收钱宝授权失败 */
    static final int BOX_FAIL_AUTHENED = 0x1005;
    /**
     * 收钱宝断开连接
     */
    static final int BOX_DISCONNECTED = 0x1006;
    /**
     * activity关闭
     */
    static final int ACTIVITY_CLOSE = 0x1015;
    /**
     * 收钱宝未连接成功
     */
    static final int BOX_CONNECT_FAIL = 0x1007;

    /**
     * Fragment whose package-private views and state each case reads and changes; it is held for
     * the handler's whole lifetime.
     */
    private BluetoothDeviceAuthFragment fragment;

    /**
     * 收钱宝连接成功
     */
    static final int BOX_STATE_CONNECTED = 0x1021;
    /**
     * 音频建立失败
     */
    static final int BOX_AUDIO_FAIL = 0x1013;
    /**
     * 蓝牙扫描开始
     */
    static final int BT_SCANING_START = 0x1018;
    /**
     * 蓝牙扫描结束
     */
    static final int BT_SCANING_END = 0x1019;

    /**
     * Called from the fragment's field initializer, so the fragment's views are still null until
     * onCreateView runs. The implicit no-arg Handler constructor binds this handler to the looper
     * of the thread that builds the fragment.
     */
    AuthStateHandler(BluetoothDeviceAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each case matches a code sent by the fragment or DeviceScanListener; any other code
        // falls to default and is ignored.
        switch (msg.what) {
            case DEVICE_LIST_REFRESH:
                // This only redraws; senders such as connectDevice and onDeviceFound change the
                // row state before posting this code.
                fragment.deviceAdapter.notifyDataSetChanged();
                break;
            // Posted both for BOX_AUTHENNING and for BOX_GET_DEVICE_INFO_SUC.
            case BOX_AUTH_PROGRESS_BAR:
                fragment.statusText.setText(R.string.box_authing);
                fragment.statusIcon.setImageResource(R.drawable.box_bt_scaning);
                // getResources() on a support Fragment throws IllegalStateException when the
                // fragment is not attached, so colours are set only while isAdded() is true. The
                // text and icon above are set either way.
                if (fragment.isAdded()) {
                    fragment.statusText
                            .setTextColor(fragment.getResources()
                                    .getColor(R.color.orange_nor
                                    ));
                    fragment.graphicLayout
                            .setBackgroundColor(fragment.getResources()
                                    .getColor(R.color.white));
                }
                break;
            case BOX_STATE_REGISTERED:
                // 注册成功
                if ((fragment.connectedBox != null)
                        && (fragment.connectedBox.isRunning())) {
                    String snString = CashBoxUtils.getShortSNFromUDID(fragment.connectedBox
                            .getSerial());
                    fragment.deviceAdapter.updateState(snString,
                            ConnectionState.CONNECT_OK);
                }

                fragment.statusText.setText(R.string.auth_success);
                fragment.statusIcon.setImageResource(R.drawable.box_link_success_bt);
                if (fragment.isAdded()) {
                    fragment.statusText
                            .setTextColor(fragment.getResources().getColor(
                                    R.color.green));
                }
                // ACTIVITY_CLOSE is queued 50 ms later instead of finishing here, so the host
                // activity is finished from a later pass of this handler, after this case has
                // returned.
                sendEmptyMessageDelayed(AuthStateHandler.ACTIVITY_CLOSE, 50);
                break;
            case BOX_STATE_REGISTER_FAIL:
                Log.d("box auth failed");
                // auth失败
                fragment.statusText.setText(R.string.auth_box_fail);
                // This default tip is replaced only by a non-empty "remark" from a JSONObject
                // payload. For example, {"remark":"timeout"} shows timeout, while {"remark":""} or
                // a null obj keeps the scan tip.
                String errorInfo = fragment.getString(R.string.bluetooth_scan_tip);
                if ((msg.obj != null) && (msg.obj instanceof JSONObject)) {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if (jsonObject.has("remark")) {
                        String mark = jsonObject
                                .optString("remark");
                        if (StringUtils.isNotEmpty(mark)) {
                            errorInfo = mark;
                        }
                    }
                }
                fragment.operateTipText.setText(errorInfo);
                // Resetting the row to FOUNDED makes it selectable again, because
                // onDeviceItemClick only connects rows in that state. Without this the row would
                // stay CONNECTING after the failure.
                if (fragment.connectedBox != null) {
                    Log.d("enable device");
                    String snString = CashBoxUtils.getShortSNFromUDID(fragment.connectedBox
                            .getSerial());
                    fragment.deviceAdapter.updateState(snString,
                            ConnectionState.FOUNDED);
                    fragment.deviceAdapter.notifyDataSetChanged();
                }
                fragment.statusIcon.setImageResource(R.drawable.box_btlink_fail_long);

                break;
            case BOX_FAIL_AUTHENED:
                Log.d("box auth failed");
                // auth失败
                fragment.statusText.setText(R.string.auth_box_fail);

                // Same remark rule as a register failure, but the default is the disconnect tip. A
                // String payload, as handleBoxState sends for BOX_BINDED_OTHER_ACCOUNT, is shown
                // as it is.
                String errorMessageString = fragment.getString(R.string.bluetooth_disconnect_tip);
                if ((msg.obj != null) && (msg.obj instanceof JSONObject)) {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if (jsonObject.has("remark")) {
                        String mark = jsonObject
                                .optString("remark");
                        if (StringUtils.isNotEmpty(mark)) {
                            errorMessageString = mark;
                        }
                    }
                } else if (msg.obj instanceof String) {
                    errorMessageString = (String) msg.obj;
                }
                fragment.operateTipText.setText(errorMessageString);
                // As for a register failure, the box's row returns to FOUNDED so the user can pick
                // it again.
                if (fragment.connectedBox != null) {
                    Log.d("enable device");
                    String snString = CashBoxUtils.getShortSNFromUDID(fragment.connectedBox
                            .getSerial());
                    fragment.deviceAdapter.updateState(snString,
                            ConnectionState.FOUNDED);
                    fragment.deviceAdapter.notifyDataSetChanged();
                }

                fragment.statusIcon.setImageResource(R.drawable.box_btlink_fail_long);
                break;
            case BOX_DISCONNECTED:
                fragment.statusText.setText(R.string.box_disconnected);
                fragment.operateTipText.setText(fragment.getString(R.string.bluetooth_disconnect_tip));
                // Disconnection returns the row to FOUNDED but leaves the status icon as it was.
                if (fragment.connectedBox != null) {
                    Log.d("enable device");
                    String snString = CashBoxUtils.getShortSNFromUDID(fragment.connectedBox
                            .getSerial());
                    fragment.deviceAdapter.updateState(snString,
                            ConnectionState.FOUNDED);
                    fragment.deviceAdapter.notifyDataSetChanged();
                }
                break;
            case BOX_CONNECT_FAIL:
                fragment.statusText.setText(R.string.connect_bt_failed);
                fragment.statusIcon.setImageResource(R.drawable.box_btlink_fail_long);

                fragment.operateTipText.setText(fragment.getString(R.string.bluetooth_disconnect_tip));
                // Connect failure resets the row in the same way, after showing the failure icon.
                if (fragment.connectedBox != null) {
                    Log.d("enable device");
                    String snString = CashBoxUtils.getShortSNFromUDID(fragment.connectedBox
                            .getSerial());
                    fragment.deviceAdapter.updateState(snString,
                            ConnectionState.FOUNDED);
                    fragment.deviceAdapter.notifyDataSetChanged();
                }
                break;
            // Only the status text changes; the device row keeps its current state.
            case BOX_AUDIO_FAIL:
                fragment.statusText.setText(R.string.connect_audio_failed);
                break;
            case ACTIVITY_CLOSE:
                // getActivity() is null once the fragment is detached, and finish() is skipped if
                // the activity is already finishing, so a late or repeated ACTIVITY_CLOSE does
                // nothing.
                if ((fragment.getActivity() != null) && (!fragment.getActivity().isFinishing())) {
                    fragment.getActivity().finish();
                }
                break;
            // Scan start shows the progress bar and makes the scan button INVISIBLE, which also
            // stops it from taking taps. BT_SCANING_END reverses both.
            case BT_SCANING_START:
                fragment.statusText.setText(R.string.bt_scaning);
                if (fragment.isAdded()) {
                    fragment.statusText
                            .setTextColor(fragment.getResources()
                                    .getColor(R.color.orange_nor
                                    ));
                }
                fragment.insertTipText.setVisibility(View.VISIBLE);
                fragment.insertTipText.setText(R.string.bluetooth_connect_box);
                fragment.statusIcon.setImageResource(R.drawable.box_bt_scaning);
                fragment.operateTipText.setText(fragment.getString(R.string.bluetooth_scan_tip));

                // 设置进度条可见
                fragment.progressBar.setVisibility(View.VISIBLE);
                fragment.scanTextView.setVisibility(View.INVISIBLE);
                break;
            case BT_SCANING_END:
                // setText(null) empties the status line when a scan ends.
                fragment.statusText.setText(null);
                if (fragment.isAdded()) {
                    fragment.statusText
                            .setTextColor(fragment.getResources()
                                    .getColor(R.color.orange_nor
                                    ));
                }
                fragment.progressBar.setVisibility(View.INVISIBLE);
                fragment.scanTextView.setVisibility(View.VISIBLE);
                break;
            case BOX_STATE_CONNECTED:
                // connectDevice sends this just before it calls BoxConnection.connect(), so the
                // text marks that a connection was started, not that it succeeded.
                fragment.statusText.setText(R.string.box_connected);
                fragment.statusIcon.setImageResource(R.drawable.box_bt_scaning);
                break;
            default:
                break;
        }

    }
}
