/*
 * Screen fragment that lists the user's boxes, scans for them over Bluetooth and drives the
 * connection and authorization of the box the user picks. onCreate stops the current box session.
 * onCreateView then binds the views, fills the list from the user's box serials, and either asks
 * for Bluetooth to be enabled or starts a scan. The helper listeners DeviceScanListener,
 * ScanStopListener, BoxStateCallback and ScanClickListener call back into its package-private
 * members, and box status changes become AuthStateHandler messages. One shared instance is kept
 * until onDestroy, and onDestroyView removes the scan, box and connection listeners.
 */
package com.torderel.cashbox.sdk.device;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torderel.cashbox.sdk.IApplication;
import com.torderel.cashbox.sdk.R;
import com.torderel.openplatform.bluetooth.BluetoothEventListener;
import com.torderel.openplatform.bluetooth.BluetoothEventManager;
import com.torderel.openplatform.bluetooth.CachedBluetoothDevice;
import com.torderel.openplatform.bluetooth.CachedBluetoothDeviceManager;
import com.torderel.openplatform.bluetooth.LocalBluetoothAdapter;
import com.torderel.openplatform.bluetooth.LocalBluetoothManager;
import com.torderel.openplatform.box.BoxApi;
import com.torderel.openplatform.box.BoxResultCallback;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.box.Native600Box;
import com.torderel.openplatform.box.Native602Box;
import com.torderel.openplatform.box.connection.ConnectionListener;
import com.torderel.openplatform.box.connection.BoxConnection;
import com.torderel.openplatform.model.UserModel;
import com.torderel.openplatform.util.CashBoxUtils;
import com.torderel.openplatform.util.Log;
import com.torderel.cashbox.sdk.ui.devicelist.ConnectionState;
import com.torderel.cashbox.sdk.ui.devicelist.DeviceItem;
import com.torderel.cashbox.sdk.ui.devicelist.DeviceListAdapter;
import com.torderel.cashbox.sdk.ui.widget.ConfirmDialog;
import com.torderel.cashbox.sdk.helper.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class BluetoothDeviceAuthFragment extends Fragment {

    private static BluetoothDeviceAuthFragment instance;
    /**
     * Box that is being connected or authorized. connectDevice sets it from createBox, and it is
     * read again from BoxSessionManager when the callback is registered and on BOX_REGISTGERED.
     * AuthStateHandler and DeviceScanListener also read it.
     */
    BoxApi connectedBox;
    /* 设备授权列表视图 */
    private ListView deviceListView;
    /**
     * Set in onCreate, which runs before onCreateView, so initDeviceList and connectDevice can use
     * it.
     */
    private BoxSessionManager boxManager;
    private LocalBluetoothManager localBluetoothManager;
    /**
     * This field and the event manager are taken from LocalBluetoothManager in initDeviceList.
     * They stay null when there is no manager, and the scan methods then only log or do nothing.
     */
    LocalBluetoothAdapter bluetoothAdapter;
    BluetoothEventManager bluetoothEventManager;
    private CachedBluetoothDeviceManager cachedDeviceManager;
    /* 蓝牙扫描开始时间 */
    long scanStartTime;
    /* 重试开始蓝牙扫描的次数 */
    int retryCount = 0;
    /**
     * Rows keyed by box SN, each with a ConnectionState. AuthStateHandler and DeviceScanListener
     * update and filter against it.
     */
    DeviceListAdapter deviceAdapter;
    /* 用户的所有的设备号 */
    private ArrayList<String> boxSns;
    /* 图形区域布局 */
    LinearLayout graphicLayout;
    /* 扫描按钮 */
    TextView scanTextView;
    /* 状态主标题 */
    TextView statusText;
    /* 设备图标 */
    private ImageView deviceImage;
    /* 操作辅助提示文字1 */
    TextView operateTipText;
    /* 操作辅助提示文字2 */
    TextView insertTipText;
    /* 状态标识图标 */
    ImageView statusIcon;
    ProgressBar progressBar;
    /**
     * DeviceScanListener sets this true when a scan reports that it started; startScan sets it to
     * false.
     */
    boolean scanning = false;
    /* 界面状态更新的消息处理 */
    Handler handler = new AuthStateHandler(BluetoothDeviceAuthFragment.this);
    /**
     * Lets the scan button start a new scan without the Bluetooth-enable check in
     * startScanOrEnable.
     */
    private View.OnClickListener scanClickListener = new ScanClickListener(
            BluetoothDeviceAuthFragment.this);
    /**
     * 收钱宝状态变化回调
     */
    private BoxResultCallback boxStateListener = new BoxStateCallback(BluetoothDeviceAuthFragment.this);
    /**
     * startScan registers this listener with the event manager and cancelScan removes it; the same
     * instance serves every scan.
     */
    BluetoothEventListener bluetoothListener = new DeviceScanListener(BluetoothDeviceAuthFragment.this);
    /**
     * connectDevice adds this listener to the BoxConnection singleton, and onDestroyView removes
     * it.
     */
    private ConnectionListener connectionListener = new CashBoxConnectionListener(
            BluetoothDeviceAuthFragment.this);

    /**
     * Initial look of the graphic area; later texts come from AuthStateHandler messages.
     */
    private void showScanningHint() {
        deviceImage.setImageResource(R.drawable.box602);
        operateTipText.setText(getString(R.string.bluetooth_scan_tip));
        statusText.setText(R.string.opening_bluetooth);
        statusIcon.setImageResource(R.drawable.box_bt_scaning);
        insertTipText.setVisibility(View.VISIBLE);
        insertTipText.setText(R.string.bluetooth_connect_box);
    }

    /**
     * Needs the views from onCreateView and boxManager from onCreate. Only serials whose valid
     * UDID is a 600 or 602 box become rows. It ends by resetting scanStartTime and retryCount,
     * which DeviceScanListener uses for its 3000 ms single-device rule and for its one automatic
     * rescan.
     */
    private void initDeviceList() {
        localBluetoothManager = LocalBluetoothManager.getInstance();
        if (localBluetoothManager != null) {
            bluetoothAdapter = localBluetoothManager.getBluetoothAdapter();
            bluetoothEventManager = localBluetoothManager.getBluetoothEventManager();
            cachedDeviceManager = localBluetoothManager.getCachedDeviceManager();
        }
        scanTextView.setOnClickListener(scanClickListener);
        progressBar.setVisibility(View.VISIBLE);
        deviceAdapter = new DeviceListAdapter(getActivity(), false);

        deviceListView.setAdapter(deviceAdapter);
        boxSns = new ArrayList<String>();
        UserModel userModel = boxManager.getUserModel();
        // A null user or a null serial array leaves the list empty.
        if (userModel != null && userModel.getAllBoxSn() != null) {
            Collections.addAll(boxSns, userModel.getAllBoxSn());
        }
        //给设备管理列表加入设备
        for (String sn : boxSns) {
            if (Native600Box.isUdid600(CashBoxUtils.getValidUDID(sn))
                    || Native602Box.isUdid602(CashBoxUtils.getValidUDID(sn))) {
                deviceAdapter.addItem(sn);
            }
        }
        deviceAdapter.notifyDataSetChanged();
        deviceListView.setClickable(true);
        deviceListView.setOnItemClickListener(new DeviceItemClickListener(BluetoothDeviceAuthFragment.this));
        // 当前设备是否正在授权
        connectedBox = boxManager.getCurrentBox();
        // If the current box is already authorizing when the screen opens, its row shows
        // CONNECTING and the status callback is attached again, so results of that authorization
        // still reach this screen.
        if (connectedBox != null && connectedBox.getBoxStatus() == BoxStatus.BOX_AUTHENNING) {
            deviceAdapter.updateState(
                    CashBoxUtils.getShortSNFromUDID(connectedBox.getSerial()), ConnectionState.CONNECTING);
            deviceAdapter.notifyDataSetChanged();
            registerBoxListener();
        }
        scanStartTime = SystemClock.uptimeMillis();
        retryCount = 0;
    }

    /**
     * Handles three cases. If Bluetooth is off, a one-button dialog is shown with
     * ScanDialogClickListener on its button. If Bluetooth is on, a scan starts now and
     * BluetoothRestartTask is posted for 2000 ms later. With no adapter, a message is shown and
     * nothing starts.
     */
    private void startScanOrEnable() {
        if ((bluetoothAdapter != null) && (!bluetoothAdapter.isEnabled())) {
            // 蓝牙没有打开
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                    R.style.custom_dialog);
            confirmDialog.setMessage(R.string.open_bluetooth_dialog);

            confirmDialog.setPositiveButton(android.R.string.ok, new ScanDialogClickListener(BluetoothDeviceAuthFragment.this,
                    confirmDialog));
            confirmDialog.setSingleButton();
            // The dialog is shown only while the host activity exists and is not finishing.
            if(getActivity()!= null && !getActivity().isFinishing()){
                confirmDialog.show();
            }
        } else if (bluetoothAdapter != null) {
            // 延迟2秒执行任务，同时开始扫描
            handler.postDelayed(new BluetoothRestartTask(
                    BluetoothDeviceAuthFragment.this), 2000);
            startScan();
        } else {
            DialogUtils.showMessage(getActivity(), R.string.your_device_not_have_bluetooth);
        }

    }

    /**
     * 启动蓝牙扫描
     */
    final void startScan() {
        Log.d("startScarn", new Throwable());
        // Registering bluetoothListener before starting lets DeviceScanListener receive the
        // scan-started event and the devices found. This method is called at view creation, from
        // the scan button, when Bluetooth turns on, and for the single retry.
        if (bluetoothAdapter != null && bluetoothEventManager != null) {
            bluetoothEventManager.registerCallback(bluetoothListener);
            // 开始扫描
            bluetoothAdapter.startScanning(true);
            scanning = false;
        } else {
            Log.e("mLocalBluetoothAdapter=" + (bluetoothAdapter == null) + " "
                    + "mBluetoothEventManager=" + (bluetoothEventManager == null));
        }
    }

    /**
     * 取消蓝牙扫描
     */
    private void cancelScan() {
        // DeviceScanListener is removed before scanning stops. A scan-finished event delivered
        // after this point therefore reaches the ScanStopListener that onDeviceItemClick registers
        // next, and not DeviceScanListener's retry logic.
        if (bluetoothAdapter != null && bluetoothEventManager != null) {
            bluetoothEventManager.unRegisterCallback(bluetoothListener);
            // 停止扫描
            bluetoothAdapter.stopScanning();
        }

    }

    /**
     * Acts only when the adapter exists and is enabled.
     */
    final void disableBluetooth() {
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
        }
    }

    /**
     * Reads the current box from BoxSessionManager again and stores it in connectedBox, so the
     * callback goes to whatever box the session manager holds. A null box registers nothing.
     */
    private void registerBoxListener() {
        connectedBox = BoxSessionManager.getInstance().getCurrentBox();
        Log.d("register box state callback" + (connectedBox != null ? connectedBox.getSerial() : null));
        if (connectedBox != null) {
            connectedBox.addCallback(boxStateListener);
        }
    }

    /**
     * Removes the callback from connectedBox as it is at call time; onDestroyView calls this.
     */
    private void unregisterBoxListener() {
        if (connectedBox != null) {
            connectedBox.removeCallback(boxStateListener);
        }
    }

    /**
     * True only when the list holds exactly one row. onDeviceFound and DeviceScanListener use it
     * to decide on automatic selection.
     */
    final boolean hasSingleDevice() {
        return deviceAdapter.getCount() == 1;
    }

    /**
     * The order matters. Views must be bound before showScanningHint and initDeviceList touch
     * them, and initDeviceList must create the adapter and fetch the Bluetooth objects before
     * startScanOrEnable uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        Log.d("onCreateView");
        View view = inflater.inflate(R.layout.device_auth, container, false);
        deviceListView = (ListView) view
                .findViewById(R.id.list_deviceAuth_deviceList);
        graphicLayout = (LinearLayout) view
                .findViewById(R.id.lv_deviceAuth_graphic);
        statusText = (TextView) view.findViewById(R.id.tv_status_tips);
        deviceImage = (ImageView) view.findViewById(R.id.iv_deviceAuth_deviceIcon);
        operateTipText = (TextView) view.findViewById(R.id.tv_deviceAuth_operateTips);
        statusIcon = (ImageView) view.findViewById(R.id.iv_status_mark);
        insertTipText = (TextView) view.findViewById(R.id.tv_deviceAuth_insertTips);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_device_auth);
        scanTextView = (TextView) view.findViewById(R.id.tv_bt_scan);
        showScanningHint();
        initDeviceList();
        startScanOrEnable();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d("onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("onCreate");
        // Runs before onCreateView, so boxManager is ready for initDeviceList. The current box is
        // stopped each time the fragment is created.
        boxManager = IApplication.getBoxSessionManager();
        boxManager.stopCurrentBox();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("onDetach");
    }

    /**
     * Lazily created and not synchronized, so calls are expected from one thread. The same
     * fragment is returned until onDestroy clears the field.
     */
    public static BluetoothDeviceAuthFragment getInstance() {
        if (instance == null) {
            instance = new BluetoothDeviceAuthFragment();
        }
        return instance;
    }

    /**
     * Resets the scan UI, marks the row CONNECTING and queues a list refresh before the box is
     * created; the queued messages run after this method returns. When createBox returns a box,
     * the status callback is attached before BoxConnection.connect(), so state changes reach
     * handleBoxState.
     */
    void connectDevice(DeviceItem item) {
        handler.sendEmptyMessage(AuthStateHandler.BT_SCANING_END);
        deviceAdapter.updateState(item.sn, ConnectionState.CONNECTING);
        handler.sendEmptyMessage(AuthStateHandler.DEVICE_LIST_REFRESH);
        connectedBox = boxManager.createBox(item.sn);
        if (connectedBox != null) {
            registerBoxListener();
            cachedDeviceManager.findDeviceBySn(item.sn).getDevice();
            Log.d("start connecting", new Throwable());
            handler.sendEmptyMessage(AuthStateHandler.BOX_STATE_CONNECTED);
            BoxConnection connection = BoxConnection
                    .getInstance();
            connection.addListener(connectionListener);
            connection.connect();
        }
    }

    /**
     * onDeviceItemClick uses this to add a one-shot ScanStopListener.
     */
    private void registerBluetoothListener(BluetoothEventListener listener) {
        if (bluetoothListener != null) {
            bluetoothEventManager.registerCallback(listener);
        }
    }

    /**
     * DeviceScanListener calls this for listed boxes. The list is refreshed only when updateState
     * returns true. With exactly one row, DeviceSelectTask is posted 500 ms later with the found
     * device.
     */
    void onDeviceFound(CachedBluetoothDevice device) {
        String sn = device.getName();
        Log.d("device added " + sn);
        if (deviceAdapter.updateState(sn, ConnectionState.FOUNDED)) {
            handler.sendEmptyMessage(AuthStateHandler.DEVICE_LIST_REFRESH);
        }
        if (hasSingleDevice()) {
            handler.postDelayed(new DeviceSelectTask(BluetoothDeviceAuthFragment.this, device), 500);
        }
    }

    /**
     * BoxStateCallback calls this for each box status. Except for BOX_CONNECTD, which starts
     * trading on the box at once, every handled status is forwarded as an AuthStateHandler message
     * so the views change on the handler's thread.
     */
    void handleBoxState(BoxStatus state, JSONObject data) {
        switch (state) {
            case NONE:
                handler.sendEmptyMessage(AuthStateHandler.BOX_STATE_NONE);
                break;
            case BOX_CONNECTD:
                connectedBox.startTrade();
                break;
            case BOX_AUTHENNING:
                handler.sendEmptyMessage(AuthStateHandler.BOX_AUTH_PROGRESS_BAR);
                break;
            case BOX_REGISTGERED:
                Log.d("box registered");
                // The current box is read again before its serial is taken for the message.
                connectedBox = BoxSessionManager.getInstance().getCurrentBox();
                Message msg = Message.obtain(handler, AuthStateHandler.BOX_STATE_REGISTERED);
                msg.obj = connectedBox.getSerial();
                handler.sendMessage(msg);
                break;
            case BOX_REGISTER_FAIL:
                // data travels as msg.obj, so a JSONObject with a non-empty remark replaces the
                // default tip.
                handler.sendMessage(handler.obtainMessage(AuthStateHandler.BOX_STATE_REGISTER_FAIL, data));
                break;
            case BOX_FAIL_AUTHENED:
                Log.d("Box_Fail_Authened");
                Message failMessage = handler.obtainMessage(AuthStateHandler.BOX_FAIL_AUTHENED, data);
                handler.sendMessage(failMessage);
                break;
            // Binding to another account is shown through the BOX_FAIL_AUTHENED case with a String
            // payload, which that case shows in place of its default tip.
            case BOX_BINDED_OTHER_ACCOUNT:
                String errorMessage = getString(R.string.bt_device_binded_other_account);
                Message authFailMessage = Message.obtain(handler, AuthStateHandler.BOX_FAIL_AUTHENED);
                authFailMessage.obj = errorMessage;
                authFailMessage.what = AuthStateHandler.BOX_FAIL_AUTHENED;
                handler.sendMessage(authFailMessage);
                break;
            // 收钱宝断开连接
            case BOX_DISCONNECTED:
                handler.sendEmptyMessage(AuthStateHandler.BOX_DISCONNECTED);
                break;
            case BOX_CONNECT_FAIL:
                // 连接失败
                handler.sendEmptyMessage(AuthStateHandler.BOX_CONNECT_FAIL);
                break;
            // Receiving device info shows the same authorizing text as BOX_AUTHENNING.
            case BOX_GET_DEVICE_INFO_SUC:
                // 已获取设备信息
                handler.sendEmptyMessage(AuthStateHandler.BOX_AUTH_PROGRESS_BAR);
                break;
            default:
                break;
        }
    }

    /**
     * 蓝牙设备点击
     */
    void onDeviceItemClick(String deviceSn) {
        // Only a row in FOUNDED state starts a connection; taps on rows in other states are
        // ignored. This is why the failure messages return rows to FOUNDED.
        DeviceItem item = deviceAdapter.getDevice(deviceSn);

        if (item != null && item.sn.equalsIgnoreCase(deviceSn)
                && item.state.equals(ConnectionState.FOUNDED)) {
            // While discovery runs, the connect is deferred: the scan is cancelled and
            // ScanStopListener connects the item once the scan reports that it stopped.
            if (bluetoothAdapter.isDiscovering()) {
                // 正在扫描时先停止扫描，扫描结束后再连接
                cancelScan();
                registerBluetoothListener(new ScanStopListener(BluetoothDeviceAuthFragment.this, item));
            } else {
                connectDevice(item);
            }
        }
    }

    /**
     * ScanStopListener calls this to remove itself after its first scanning event.
     */
    void unregisterBluetoothListener(BluetoothEventListener listener) {
        if (bluetoothListener != null) {
            bluetoothEventManager.unRegisterCallback(listener);
        }
    }

    /**
     * Public entry to cancelScan, which also detaches DeviceScanListener.
     */
    public void stopScan() {
        cancelScan();
    }

    /**
     * Called when the Fragment is no longer resumed. This is generally tied to
     * {@link Activity#onPause() Activity.onPause} of the containing Activity's
     * lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d("onPause");
    }

    /**
     * Called when the fragment is no longer in use. This is called after
     * {@link #onStop()} and before {@link #onDetach()}.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy");
        // 销毁后不再持有本页面，下次显示时重新创建
        instance = null;
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     * This is generally tied to {@link Activity#onResume() Activity.onResume}
     * of the containing Activity's lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("onResume");
    }

    /**
     * Called when the view previously created by {@link #onCreateView} has been
     * detached from the fragment. The next time the fragment needs to be
     * displayed, a new view will be created. This is called after
     * {@link #onStop()} and before {@link #onDestroy()}. It is called
     * <em>regardless</em> of whether {@link #onCreateView} returned a non-null
     * view. Internally it is called after the view's state has been saved but
     * before it has been removed from its parent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("onDestroyView");
        // Undoes what onCreateView and connectDevice set up. It stops scanning with
        // DeviceScanListener removed, detaches the status callback from connectedBox, and removes
        // the listener from the BoxConnection singleton, so those sources stop calling into the
        // fragment through these listeners.
        cancelScan();
        unregisterBoxListener();
        BoxConnection.getInstance().removeListener(connectionListener);
    }
}
