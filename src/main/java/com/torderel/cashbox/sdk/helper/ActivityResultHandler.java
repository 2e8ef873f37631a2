/*
 * Connects a cash box for a host activity. It looks at the device model and at the serial numbers
 * the logged-in user has bound, then either opens a serial connection, shows a toast, or launches
 * an auth or device-type screen. Outcomes come back through callbacks. tryQuickStart stores an
 * AuthCallback that MainBoxEventListener and onActivityResult later notify; startDeviceConnection
 * stores a ResultListener that SecondaryBoxEventListener notifies. Both listeners read these
 * fields through their owner reference when each box event arrives, so the fields must be set
 * before a connection starts. Screens launched with request code 10087 report back only if the
 * host forwards its results to onActivityResult.
 */
package com.torderel.cashbox.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.torderel.cashbox.sdk.IApplication;
import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.activity.ChoiceDeviceTypeActivity;
import com.torderel.cashbox.sdk.activity.DeviceAuthActivity;
import com.torderel.cashbox.sdk.auth.BoxAuthCallback;
import com.torderel.cashbox.sdk.callback.AuthCallback;
import com.torderel.cashbox.sdk.callback.ResultListener;
import com.torderel.openplatform.box.BoxApi;
import com.torderel.openplatform.box.BoxResultCallback;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.Native31Box;
import com.torderel.openplatform.box.Native33Box;
import com.torderel.openplatform.box.Native600Box;
import com.torderel.openplatform.box.Native602Box;
import com.torderel.openplatform.box.S300Box;
import com.torderel.openplatform.box.connection.serial.SerialConnection;
import com.torderel.openplatform.model.BoxModel;
import com.torderel.openplatform.model.UserModel;
import com.torderel.openplatform.util.CashBoxUtils;
import com.torderel.openplatform.util.Log;

import java.util.ArrayList;

public class ActivityResultHandler {
    /**
     * Reports box events to cashBoxListener; attached to boxes created through
     * startSerialConnection.
     */
    private BoxResultCallback mainEventListener = new MainBoxEventListener(this);
    /**
     * Reports box events to resultListener; attached to boxes created in startDeviceConnection.
     */
    private BoxResultCallback secondaryEventListener = new SecondaryBoxEventListener(this);
    /**
     * Set by tryQuickStart and read at event time by MainBoxEventListener; cleared after a 10087
     * result is delivered.
     */
    AuthCallback cashBoxListener;
    private Activity activity;
    private Fragment fragment;
    /**
     * Package-visible so both event listeners can reach the session's current box.
     */
    BoxSessionManager boxManager;
    private IApplication app;
    /**
     * Replaced only when startDeviceConnection gets a non-null listener; read by
     * SecondaryBoxEventListener.
     */
    ResultListener resultListener;

    public ActivityResultHandler(Activity activity) {
        this.activity = activity;
        // The host application must implement IApplication, or this cast throws
        // ClassCastException.
        app = (IApplication) activity.getApplication();
        boxManager = BoxSessionManager.getInstance();
    }

    /**
     * Connects only if the short form of sn from CashBoxUtils.getShortSNFromUDID equals one of the
     * user's bound serials. With no user or no serial array it reports onFailed. With a non-null
     * box list that is empty or has no match it reports onBindRequired(sn). Both callbacks fire in
     * one call when the serial array is null but the box list is not.
     */
    private void connectBoxBySn(String sn) {
        boolean isBound = false;
        UserModel user = boxManager.getUserModel();
        if (user != null && user.getAllBoxSn() != null) {
            for (String boxSn : user.getAllBoxSn()) {
                Log.d("盒子SN =" + boxSn);
                if (TextUtils.equals(boxSn, CashBoxUtils.getShortSNFromUDID(sn))) {
                    isBound = true;
                    startSerialConnection(sn);
                    break;
                }
            }
        } else {
            if (cashBoxListener != null) {
                cashBoxListener.onFailed();
            }
        }
        if (user != null && user.getBoxList() != null && (user.getBoxList().size() == 0 || !isBound)) {
            if (cashBoxListener != null) {
                cashBoxListener.onBindRequired(sn);
            }
        }
    }

    /**
     * The callback is attached before connect() opens the serial link, so the connected status
     * reaches mainEventListener.
     */
    private void startSerialConnection(String sn) {
        boxManager.createBox(sn).addCallback(mainEventListener);
        Log.e("createbox" + "----" + "SerialConnection.getsInstance().connect()");
        SerialConnection.getInstance().connect();
    }

    /**
     * True when Build.MODEL is exactly z501, S300 or s300, which is what the double negation
     * reduces to; such models skip getBindType and take case 5.
     */
    private boolean isLegacyDevice() {
        return !(!Build.MODEL.equals("z501") && !Build.MODEL.equals("S300") && !Build.MODEL.equals("s300"));
    }

    /**
     * A null or empty stored serial fails at once through onFailed instead of attempting a
     * connection.
     */
    private void autoConnectSerialBox() {
        Log.e("BoxConnectionChecker" + " " + "----" + "   " + "autoConnectSerialBox");
        String autoSn = CashBoxUtils.getBoxSn(activity);
        Log.d("BoxConnectionChecker" + " getBoxSn : " + autoSn);
        if (!TextUtils.isEmpty(autoSn)) {
            connectBoxBySn(autoSn);
        } else {
            Log.e("error : BoxConnectionChecker" + " " + " getBoxSn is null");
            if (cashBoxListener != null) {
                cashBoxListener.onFailed();
            }
        }
    }

    /**
     * Same serial matching as connectBoxBySn but against the serial stored for this activity and
     * with no side effects; false when the user or serial array is missing.
     */
    private boolean isCurrentBoxBound() {
        boolean isBound = false;
        UserModel user = boxManager.getUserModel();
        if (user != null && user.getAllBoxSn() != null) {
            for (String boxSn : user.getAllBoxSn()) {
                Log.d("盒子SN =" + boxSn);
                if (TextUtils.equals(boxSn, CashBoxUtils.getShortSNFromUDID(CashBoxUtils.getBoxSn(activity)))) {
                    isBound = true;
                    break;
                }
            }
        }
        return isBound;
    }

    /**
     * Classifies the login user's bound boxes: 1 for none or only other kinds, 2 for only
     * Native31/33, 3 for only Native600/602, 4 for both families. Example: serials recognized as
     * 602 and 33 set both flags and give 4; a list with only an S300 serial gives 1. Reads the
     * user from the application's user manager, not from boxManager.
     */
    public int getBindType() {
        boolean hasL602OrS600 = false;
        boolean hasS31OrS33 = false;
        String[] arrSn = app.getUserManager().getLoginUserModel().getAllBoxSn();
        if (arrSn == null || arrSn.length == 0 || arrSn.length <= 0) {
            return 1;
        }
        for (String sn : arrSn) {
            String udid = CashBoxUtils.getValidUDID(sn);
            if (Native602Box.isUdid602(udid) || Native600Box.isUdid600(udid)) {
                hasL602OrS600 = true;
            }
            if (Native31Box.isUdid31(udid) || Native33Box.isUdid33(udid)) {
                hasS31OrS33 = true;
            }
            if (S300Box.isUdidS300(udid)) {
                // S300 boxes do not change the bind type
            }
        }
        if (hasL602OrS600) {
            if (hasS31OrS33) {
                return 4;
            } else {
                return 3;
            }
        } else if (hasS31OrS33) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * 10087 is the code tryQuickStart uses for the auth and device-type screens; any result other
     * than OK counts as failure, and the callback is dropped afterwards so later results do not
     * reach it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10087) {
            if (resultCode == Activity.RESULT_OK) {
                if (cashBoxListener != null) {
                    cashBoxListener.onRegistered();
                }
            } else {
                if (cashBoxListener != null) {
                    cashBoxListener.onFailed();
                }
            }
            cashBoxListener = null;
        } else if (requestCode == 10088 && resultCode == Activity.RESULT_OK) {
            UserModel user = this.app.getUserManager().getLoginUserModel();
            if (user != null && data.hasExtra("sn")) {
                ArrayList<BoxModel> boxList = user.getBoxList();
                String scanSN = data.getStringExtra("sn");
                if (CashBoxUtils.isBoxUDID(scanSN)) {
                    if (boxList == null) {
                        // A user with no list yet gets a new one, so the first scanned box is
                        // still kept.
                        boxList = new ArrayList<BoxModel>();
                    }
                    boxList.add(BoxModel.createBoxModel(CashBoxUtils.getValidUDID(scanSN)));
                    user.setBoxList(boxList);
                    IApplication.getInstance().updateLoginUser(user);
                }
            }
        }
    }

    public void startDeviceConnection(BoxApi boxApi, ResultListener listener) {
        if (listener != null) {
            // A null listener keeps whatever resultListener was stored before.
            resultListener = listener;
        }
        if (boxApi != null && boxApi.isReady() && boxApi.isRunning()) {
            // An already running box is reported to cashBoxListener, not to the ResultListener.
            if (cashBoxListener != null) {
                cashBoxListener.onAlreadyConnected();
            }
        } else {
            // Only legacy models (case 5) connect here, with secondaryEventListener; every bind
            // type from getBindType just shows a toast.
            switch (isLegacyDevice() ? 5 : getBindType()) {
                case 5:
                    String sn = CashBoxUtils.getBoxSn(activity);
                    if (!TextUtils.isEmpty(sn)) {
                        boxManager.createBox(sn).addCallback(secondaryEventListener);
                        SerialConnection.getInstance().connect();
                    } else {
                        Log.d("开启状态机失败", new Throwable());
                    }
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                default:
                    DialogUtils.showToast(activity, R.string.please_connect_device);
                    break;
            }
        }
    }

    /**
     * Returns true only when the stored box is bound and the given box is ready and running; other
     * paths return false and any outcome arrives later through the listener or onActivityResult.
     */
    public boolean tryQuickStart(BoxApi boxApi, AuthCallback listener) {
        boolean connected = false;
        // Stored before branching so box events and 10087 results reach this listener.
        this.cashBoxListener = listener;
        if (isCurrentBoxBound() && boxApi != null && boxApi.isReady() && boxApi.isRunning()) {
            Log.d("快速启动到刷卡页面");
            if (cashBoxListener != null) {
                cashBoxListener.onAlreadyConnected();
            }
            connected = true;
        } else {
            switch (isLegacyDevice() ? 5 : getBindType()) {
                case 5:
                    autoConnectSerialBox();
                    break;
                case 1:
                    DialogUtils.showToast(activity, R.string.not_bind_device_tip);
                    break;
                // Only the 600/602 family is bound, so the auth screen opens directly with type
                // 10000; case 2 does the same with 10001 for the 31/33 family.
                case 3:
                    // When a fragment is set it launches the screen, so the result is delivered to
                    // that fragment rather than the activity.
                    if (fragment != null) {
                        fragment.startActivityForResult(new Intent(activity, DeviceAuthActivity.class)
                                .putExtra("selected_device_type", 10000), 10087);
                    } else {
                        activity.startActivityForResult(new Intent(activity, DeviceAuthActivity.class)
                                .putExtra("selected_device_type", 10000), 10087);
                    }
                    break;
                case 2:
                    if (fragment != null) {
                        fragment.startActivityForResult(new Intent(activity, DeviceAuthActivity.class)
                                .putExtra("selected_device_type", 10001), 10087);
                    } else {
                        activity.startActivityForResult(new Intent(activity, DeviceAuthActivity.class)
                                .putExtra("selected_device_type", 10001), 10087);
                    }
                    break;
                // Both families are bound, so the user first picks a device type.
                case 4:
                    Intent bindDeviceIntent = new Intent(activity, ChoiceDeviceTypeActivity.class);
                    bindDeviceIntent.putExtra("from_flag", "connect_device");
                    if (fragment != null) {
                        fragment.startActivityForResult(bindDeviceIntent,
                                10087);
                    } else {
                        activity.startActivityForResult(bindDeviceIntent,
                                10087);
                    }
                    break;
                default:
                    DialogUtils.showToast(activity, R.string.please_connect_device);
                    break;
            }
        }
        return connected;
    }

    /**
     * 监听当前盒子的认证结果
     */
    public void checkConnection(Context context, BoxAuthCallback callback) {
        // Without a current box, nothing is registered and this method never invokes the callback.
        BoxApi boxApi = boxManager.getCurrentBox();
        if (boxApi != null) {
            boxApi.addCallback(new BoxAuthEventListener(callback));
        }
    }
}
