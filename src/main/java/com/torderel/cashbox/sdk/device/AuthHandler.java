/*
 * Turns each message code into changes to the fragment's status text, icon, colors and tip views.
 * The codes come from the jack and connection listeners, from handleBoxEvent, and from this
 * handler itself. A registration success schedules closing the activity after two seconds, and a
 * device-info probe schedules one resend before giving up. It reads and writes the fragment's
 * package-level fields directly, so those views must exist by the time a message is handled.
 */
package com.torderel.cashbox.sdk.device;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.ui.devicelist.ConnectionState;
import com.torderel.cashbox.sdk.helper.StringUtils;
import com.torderel.openplatform.box.connection.audio.AudioJackConnection;
import com.torderel.openplatform.box.protocol.CommandBuilder;
import com.torderel.openplatform.util.CashBoxUtils;
import com.torderel.openplatform.util.Log;

import org.json.JSONObject;

class AuthHandler extends Handler {

    public static final int MESSAGE_REFRESH_DEVICELIST = 4096;

    public static final int MESSAGE_REGISTERED = 4097;

    public static final int MESSAGE_REGISTER_FAIL = 4098;

    /**
     * No case handles this code, so it reaches default and changes nothing.
     */
    public static final int MESSAGE_NONE = 4099;

    static final int MESSAGE_BOX_AUTHENNING = 4100;

    public static final int MESSAGE_AUTHED_FAILED = 4101;

    public static final int MESSAGE_BOX_DISCONNECTED = 4102;

    public static final int MESSAGE_BOX_CONNECT_FAIL = 4103;

    public static final int MESSAGE_PLUGGED = 4104;

    public static final int MESSAGE_UNPLUGGED = 4105;

    static final int MESSAGE_AUDIO_UNCOMPITIBLE = 4115;

    static final int MESSAGE_DISMISS_AUTH = 4117;

    public static final int MESSAGE_BOX_CONNECTED = 4129;

    static final int MESSAGE_FIND_AUDIO_RESPONSE = 4130;

    final private DeviceAuthFragment fragment;

    AuthHandler(DeviceAuthFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows the failure status and picks the tip text. It uses the remark field of a JSONObject
     * payload if that field is non-empty, otherwise a String payload, otherwise the generic
     * failure string. For example, obj {"remark":""} keeps the generic text.
     */
    private void showBoxFailAuthed(Message msg) {
        fragment.statusText.setText(R.string.auth_box_fail);
        String reason = fragment.getString(R.string.auth_box_fail);

        if (msg.obj != null && msg.obj instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) msg.obj;
            if (jsonObject.has("remark")) {
                String remark = jsonObject.optString("remark");
                if (StringUtils.isNotEmpty(remark)) {
                    reason = remark;
                }
            }
        } else if (msg.obj instanceof String) {
            reason = (String) msg.obj;
        }

        // Marks the current box NOT_FOUND in the list and queues a refresh. Nothing changes if
        // there is no session or no adapter.
        if (fragment.boxSession != null) {
            if (fragment.deviceAdapter != null) {
                String deviceid = CashBoxUtils
                    .getShortSNFromUDID(fragment.boxSession.getSerial());
                fragment.deviceAdapter.updateState(deviceid, ConnectionState.NOT_FOUND);

                // The refresh goes through the queue, so notifyDataSetChanged runs after this
                // message is done.
                fragment.uiHandler.sendEmptyMessage(MESSAGE_REFRESH_DEVICELIST);
            }
        }

        fragment.operateTipText.setText(reason);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_REFRESH_DEVICELIST:
                if (fragment.deviceAdapter != null) {
                    fragment.deviceAdapter.notifyDataSetChanged();
                }

                break;
            case MESSAGE_REGISTERED:

                if (fragment.boxSession != null && fragment.boxSession.isRunning()) {
                    CashBoxUtils.getShortSNFromUDID(fragment.boxSession.getSerial());
                }
                fragment.statusText.setText(R.string.auth_success);
                fragment.statusMark.setImageResource(R.drawable.box_link_success_ad);
                fragment.statusText.setTextColor(fragment.getResources().getColor(
                    R.color.green));
                // After two seconds, MESSAGE_DISMISS_AUTH closes the hosting activity.
                sendEmptyMessageDelayed(MESSAGE_DISMISS_AUTH, 2000L);

                break;
            // Both failure codes carry either the result JSONObject or a String reason in obj.
            case MESSAGE_REGISTER_FAIL:
            case MESSAGE_AUTHED_FAILED:

                showBoxFailAuthed(msg);

                break;
            case MESSAGE_BOX_DISCONNECTED:

                fragment.statusText.setText(R.string.box_disconnected);
                fragment.statusMark.setImageResource(R.drawable.box_audio_unlink);

                break;
            case MESSAGE_BOX_CONNECTED:

                fragment.statusText.setText(R.string.box_connected);
                break;
            case MESSAGE_BOX_CONNECT_FAIL:
                // Only colors change here; the status text keeps whatever an earlier message set.
                fragment.statusText.setTextColor(fragment.getResources().getColor(R.color.white));
                fragment.graphicLayout.setBackgroundColor(fragment.getResources()
                    .getColor(R.color.red));
                break;
            case MESSAGE_UNPLUGGED:
                fragment.statusText.setText(R.string.audio_plug_out);
                fragment.statusMark.setImageResource(R.drawable.box_audio_unlink);
                break;
            case MESSAGE_PLUGGED:
                // Plugging in clears any red background left by a connect failure and hides the
                // insert prompt.
                fragment.graphicLayout.setBackgroundColor(Color.WHITE);
                fragment.statusText.setText(R.string.audio_plug_in);
                fragment.operateTipText.setText(fragment.getString(R.string.audio_wait_tip));
                fragment.statusMark.setImageResource(R.drawable.box_audio_linking);
                fragment.insertTipView.setVisibility(View.GONE);

                break;
            case MESSAGE_DISMISS_AUTH:
                // The delayed message may run after the fragment is detached or after the activity
                // has started closing, so both cases are skipped.
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    fragment.getActivity().finish();
                }
                break;
            case MESSAGE_BOX_AUTHENNING:
                fragment.statusText.setText(R.string.box_authing);
                fragment.statusText.setTextColor(fragment.getResources().getColor(
                    R.color.orange_nor));
                fragment.graphicLayout.setBackgroundColor(fragment.getResources()
                    .getColor(R.color.white));

                break;
            case MESSAGE_AUDIO_UNCOMPITIBLE:
                fragment.statusText.setText(R.string.connect_audio_failed);

                Log.d("CASHBox uncompatible exception.");

                // Stopping the scan detaches both listeners, so no further plug or connection
                // events reach this handler.
                fragment.stopAudioScan();
                break;
            // Fires five seconds after a device-info request. If no reply has been stored and the
            // headset jack is still in, the first timeout resends the request and rearms itself,
            // and the second reports the box as incompatible. For example, onConnected sets
            // scanRetryCount to 0, the first timeout raises it to 1, and the second sees 1 > 0 and
            // gives up.
            case MESSAGE_FIND_AUDIO_RESPONSE:
                Log.d("Cash box find audio response.");
                // Once a device-info reply is stored, or the jack is out, this timeout does
                // nothing.
                if (fragment.connectedBox == null && AudioJackConnection
                    .isWiredHeadsetOn(fragment.getActivity())) {
                    if (fragment.scanRetryCount > 0) {
                        sendEmptyMessage(MESSAGE_AUDIO_UNCOMPITIBLE);
                    } else {
                        fragment.scanRetryCount++;
                        Log.e("write get box info again");
                        fragment.connectionManager.write(fragment.requestBuilder.pack(CommandBuilder.buildDeviceInfoCommand()));
                        fragment.uiHandler.sendMessageDelayed(fragment.uiHandler.obtainMessage(MESSAGE_FIND_AUDIO_RESPONSE),
                                5000L);

                    }
                }
                break;
            default:
                break;
        }
    }
}
