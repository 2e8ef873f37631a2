/*
 * Screen for connecting and authenticating a card-reader box over the audio jack. onCreateView
 * inflates the views and builds the list of the user's box serials that fit the selected device
 * type. It also picks the matching frame codec, then registers the jack and connection listeners
 * on the shared AudioJackConnection. Listener callbacks and handleBoxEvent do not touch views;
 * they post codes to uiHandler, and AuthHandler updates the screen. onDestroyView unregisters the
 * listeners and closes the connection unless a box session is running.
 */
package com.torderel.cashbox.sdk.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torderel.cashbox.sdk.IApplication;
import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.ui.devicelist.DeviceListAdapter;
import com.torderel.openplatform.box.BoxApi;
import com.torderel.openplatform.box.BoxResultCallback;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.box.Native31Box;
import com.torderel.openplatform.box.Native33Box;
import com.torderel.openplatform.box.Native600Box;
import com.torderel.openplatform.box.Native602Box;
import com.torderel.openplatform.box.connection.ConnectionListener;
import com.torderel.openplatform.box.connection.audio.AudioJackCallback;
import com.torderel.openplatform.box.connection.audio.AudioJackConnection;
import com.torderel.openplatform.box.protocol.FrameCodec;
import com.torderel.openplatform.box.protocol.Crc16FrameCodec;
import com.torderel.openplatform.box.protocol.DeviceInfoParser;
import com.torderel.openplatform.box.protocol.DeviceInfoResponse;
import com.torderel.openplatform.box.protocol.FrameParser;
import com.torderel.openplatform.box.protocol.LrcPacker;
import com.torderel.openplatform.model.UserModel;
import com.torderel.openplatform.util.CashBoxUtils;
import com.torderel.openplatform.util.Log;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class DeviceAuthFragment extends Fragment {

    /**
     * Shared instance handed out by getInstance and cleared in onDestroy.
     */
    private static DeviceAuthFragment instance;
    /**
     * 刷卡器设备列表
     */
    private ListView deviceListView;

    /**
     * 连接提示和连接动画
     */
    LinearLayout graphicLayout;

    /**
     * 状态提示
     */
    TextView statusText;

    private ImageView deviceIcon;
    TextView operateTipText;
    ImageView statusMark;

    TextView insertTipView;

    /**
     * 刷卡器UUID列表
     */
    private ArrayList<String> boxSnList;

    /**
     * Device type read from the arguments. 10000 is the default, and it selects Crc16FrameCodec
     * and the Native602Box/Native600Box serial checks.
     */
    private int deviceType;

    private ConnectionListener connectionListener;

    private AudioJackCallback audioJackListener;

    AudioJackConnection connectionManager;

    /**
     * 刷卡器设置Adpater
     */
    DeviceListAdapter deviceAdapter;

    /**
     * 刷卡器Session，获取到刷卡器信息后再连接
     */
    BoxApi boxSession;

    /**
     * Last successful device-info reply. It is null until a reply arrives and is reset each time a
     * scan starts.
     */
    DeviceInfoResponse connectedBox;

    BoxSessionManager boxManager;

    /**
     * 刷卡器信息接收超时
     */
    private final long timeoutMillis = 5 * 1000L;
    /**
     * Number of device-info resends. It is reset to 0 on connect, and one resend is allowed before
     * the box is reported incompatible.
     */
    int scanRetryCount = 0;

    /**
     * Created when the fragment is constructed, so it uses the looper of the constructing thread.
     */
    Handler uiHandler = new AuthHandler(this);

    BoxResultCallback boxListener = new BoxEventForwarder(this);

    /**
     * Wraps outgoing commands; refreshDeviceList chooses it by device type.
     */
    FrameCodec requestBuilder;

    /**
     * Splits incoming bytes into responses. Only a device-info parser is registered.
     */
    FrameParser responseParser;

    /**
     * 直接处理触发刷卡器的事件，然后响应显示
     */
    void handleBoxEvent(BoxStatus event, JSONObject result) {
        // Each status becomes one AuthHandler code. Failure results go in msg.obj for
        // showBoxFailAuthed. Statuses not listed here are ignored.
        switch (event) {
            case BOX_AUTHENNING:

                uiHandler.sendEmptyMessage(AuthHandler.MESSAGE_BOX_AUTHENNING);
                break;
            case BOX_REGISTGERED:
                // Refreshes boxSession from the manager so later code sees the registered box.
                boxSession = boxManager.getCurrentBox();

                Message msg = Message.obtain(uiHandler, AuthHandler.MESSAGE_REGISTERED);
                msg.obj = boxSession.getSerial();
                uiHandler.sendMessage(msg);
                break;
            case BOX_REGISTER_FAIL:

                uiHandler.sendMessage(uiHandler.obtainMessage(AuthHandler.MESSAGE_REGISTER_FAIL, result));
                break;
            case NONE:

                uiHandler.sendEmptyMessage(AuthHandler.MESSAGE_NONE);
                break;
            case BOX_FAIL_AUTHENED:

                msg = uiHandler.obtainMessage(AuthHandler.MESSAGE_AUTHED_FAILED, result);
                uiHandler.sendMessage(msg);

                break;
            case BOX_BINDED_OTHER_ACCOUNT:
                // Binding to another account is shown as an auth failure, with a fixed String
                // reason instead of the result JSON.
                String errorMessage = getString(R.string.bt_device_binded_other_account);
                msg = Message.obtain(uiHandler, AuthHandler.MESSAGE_AUTHED_FAILED);
                msg.obj = errorMessage;
                msg.what = AuthHandler.MESSAGE_AUTHED_FAILED;
                uiHandler.sendMessage(msg);
                break;
            case BOX_DISCONNECTED:

                uiHandler.sendEmptyMessage(AuthHandler.MESSAGE_BOX_DISCONNECTED);
                break;
            case BOX_CONNECT_FAIL:

                uiHandler.sendEmptyMessage(AuthHandler.MESSAGE_BOX_CONNECT_FAIL);
                break;
            // Receiving device info is shown as the authenticating state.
            case BOX_GET_DEVICE_INFO_SUC:
                uiHandler.sendEmptyMessage(AuthHandler.MESSAGE_BOX_AUTHENNING);
                break;
            default:

                break;
        }

    }

    private void showWaitingState() {
        // Type 10000 shows the box602 image; every other type shows box603.
        if (deviceType == 10000) {
            deviceIcon.setImageResource(R.drawable.box602);
        } else {
            deviceIcon.setImageResource(R.drawable.box603);
        }
        operateTipText.setText(getString(R.string.audio_wait_tip));
        statusText.setText(R.string.please_plug_device);
        statusMark.setImageResource(R.drawable.box_audio_unlink);
        insertTipView.setVisibility(View.VISIBLE);
        insertTipView.setText(R.string.audio_connect_box);
    }

    /**
     * Clears the last device info and registers the jack listener and the connection listener on
     * the shared AudioJackConnection. stopAudioScan undoes both registrations.
     */
    private void startAudioScan() {
        Log.d("start audio scan");

        connectedBox = null;
        AudioJackConnection connectionManager = AudioJackConnection.getDefaultInstance();
        connectionManager.addCallback(audioJackListener);

        connectionManager.setCallback(connectionListener);

    }

    /**
     * Package-visible so AuthHandler can stop the scan after an incompatible box.
     */
    final void stopAudioScan() {
        AudioJackConnection connectionManager = AudioJackConnection.getDefaultInstance();

        connectionManager.removeCallback(audioJackListener);

        connectionManager.clearCallback(connectionListener);
    }

    /**
     * Must run after onCreate has set boxManager. Builds a fresh adapter, the response parser and
     * the serial list from the user model, keeping only serials whose valid UDID passes the type's
     * checks. For example, type 10000 keeps a serial only if isUdid602 or isUdid600 accepts it;
     * other types need isUdid31 or isUdid33.
     */
    private void refreshDeviceList() {
        deviceAdapter = new DeviceListAdapter(getActivity(), true);
        deviceListView.setAdapter(deviceAdapter);
        //获得Box session
        connectionManager = AudioJackConnection.getDefaultInstance();
        responseParser = new FrameParser();
        responseParser.addParser(new DeviceInfoParser());
        boxSession = boxManager.getCurrentBox();

        boxSnList = new ArrayList<String>();
        UserModel currentUser = boxManager.getUserModel();
        // With no user, or no serials, the list stays empty.
        if (currentUser != null && currentUser.getAllBoxSn() != null) {
            Collections.addAll(boxSnList, currentUser.getAllBoxSn());
        }
        if (deviceType == 10000) {
            requestBuilder = new Crc16FrameCodec();
            for (String sn : boxSnList) {
                if (Native602Box.isUdid602(CashBoxUtils.getValidUDID(sn)) || Native600Box.isUdid600(CashBoxUtils.getValidUDID(sn))) {
                    deviceAdapter.addItem(sn);
                }
            }
        } else {
            requestBuilder = new LrcPacker();
            for (String sn : boxSnList) {
                if (Native31Box.isUdid31(CashBoxUtils.getValidUDID(sn))
                    || Native33Box.isUdid33(CashBoxUtils.getValidUDID(sn))) {
                    deviceAdapter.addItem(sn);
                }
            }
        }
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Stops forwarding box events to this fragment. Without a session there is nothing to remove.
     */
    private void removeBoxListener() {
        if (boxSession != null) {
            boxSession.removeCallback(boxListener);
        }
    }

    /**
     * Lazily creates the shared instance. It has no locking, so call it from one thread.
     */
    public static DeviceAuthFragment getInstance() {
        if (instance == null) {
            instance = new DeviceAuthFragment();
        }
        return instance;
    }

    /**
     * Called from onRead. runOnUiThread shows the toast on the UI thread whichever thread that is,
     * and nothing is shown while the fragment is detached.
     */
    void showUnregisteredSn(final String sn) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(
                new UnregisteredSnToast(this, sn)
            );
        }
    }

    {
        // Listeners are built once per instance, so startAudioScan adds the same objects that
        // stopAudioScan later removes.
        audioJackListener = new AudioJackListener(this);
        connectionListener = new BoxConnectionListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("onCreateView");

        // Missing arguments, or a missing key, fall back to type 10000.
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceType = bundle.getInt("selected_device_type", 10000);
        } else {
            deviceType = 10000;
        }
        View v = inflater.inflate(R.layout.device_auth, container, false);
        deviceListView = (ListView) v
            .findViewById(R.id.list_deviceAuth_deviceList);
        graphicLayout = (LinearLayout) v
            .findViewById(R.id.lv_deviceAuth_graphic);
        statusText = (TextView) v.findViewById(R.id.tv_status_tips);
        deviceIcon = (ImageView) v.findViewById(R.id.iv_deviceAuth_deviceIcon);
        operateTipText = (TextView) v.findViewById(R.id.tv_deviceAuth_operateTips);
        statusMark = (ImageView) v.findViewById(R.id.iv_status_mark);

        insertTipView = (TextView) v.findViewById(R.id.tv_deviceAuth_insertTips);

        // Order matters: views come first, then the list and codec, then the listeners, so
        // callbacks find deviceAdapter and requestBuilder already set.
        showWaitingState();

        refreshDeviceList();
        startAudioScan();

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult: requestCode = " + requestCode + "; resultcode = "
            + resultCode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d("onAttach");

        //如果已经插入耳机显示插入状态
        if (AudioJackConnection.isWiredHeadsetOn(activity)) {
            uiHandler.sendMessage(uiHandler.obtainMessage(AuthHandler.MESSAGE_PLUGGED));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("onCreate");
        // boxManager is set here, before refreshDeviceList uses it in onCreateView.
        boxManager = IApplication.getBoxSessionManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy");
        // 销毁后不再持有本页面，下次显示时重新创建
        instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("onPause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("onDestroyView");

        // The audio link stays open while a session is running; otherwise it is closed.
        if (boxSession == null || !boxSession.isRunning()) {
            connectionManager.close();
        }

        //取消扫描和接收
        stopAudioScan();
        removeBoxListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("onDetach");
    }
}
