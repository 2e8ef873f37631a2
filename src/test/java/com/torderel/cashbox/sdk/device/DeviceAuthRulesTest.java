/*
 * Checks the rules behind box binding under Robolectric, each test feeding a logged-in user whose
 * box list is built from serial numbers. It covers how ActivityResultHandler derives the bind type
 * from those boxes, which scanned Bluetooth devices reach the device list and the cached-device
 * manager, and how box status events change the list fragment's texts and device states. List
 * tests open DeviceAuthActivity, take the fragment from its singleton, and simulate scan results
 * with ACTION_FOUND broadcasts. Singletons are reset around every test.
 */
package com.torderel.cashbox.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.torderel.cashbox.sdk.IApplication;
import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.activity.DeviceAuthActivity;
import com.torderel.cashbox.sdk.activity.MerchantCaller;
import com.torderel.cashbox.sdk.helper.ActivityResultHandler;
import com.torderel.cashbox.sdk.ui.devicelist.ConnectionState;
import com.torderel.openplatform.bluetooth.LocalBluetoothManager;
import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.box.connection.BoxConnection;
import com.torderel.openplatform.model.BoxModel;
import com.torderel.openplatform.model.UserModel;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** The rules under the box jobs: bind type by the merchant's boxes, the scan filter by UDID, box states on the list. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAuthRulesTest {

    /**
     * Set by openList; stays unset in the bind-type test.
     */
    private BluetoothDeviceAuthFragment fragment;

    /**
     * Each test is a fresh start of the app: the box and the Bluetooth singletons an earlier test left in this class
     * loader are dropped (before and after each test that opens the box screen).
     */
    @Before
    @After
    public void freshApp() {
        MerchantCaller.dropBoxAndBluetooth();
        // The shadow Bluetooth adapter reports the radio as enabled in every test.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void bindTypeByTheMerchantsBoxes() {
        // The handler is built before any login, yet its bind type follows each later logIn, so it
        // reads the current user each time it is asked.
        ActivityResultHandler handler = new ActivityResultHandler(Robolectric.buildActivity(Activity.class).get());
        // No boxes gives 1, one 31 box gives 2, a 32 and an 83 box give 3, and a 36 and a 33 box
        // give 4.
        logIn();
        assertEquals(1, handler.getBindType());
        logIn("3100000002");
        assertEquals(2, handler.getBindType());
        logIn("3200000003", "8300000005");
        assertEquals(3, handler.getBindType());
        logIn("3600000001", "3300000006");
        assertEquals(4, handler.getBindType());
    }

    @Test
    public void scanListsOnlyTheMerchantsBluetoothBoxes() {
        // Of the three listed boxes only two reach the list.
        openList("3200000003", "3600000001", "3100000002");
        // A found box of the merchant turns FOUNDED and an unfound one stays NOT_FOUND. A 32
        // serial the merchant lacks is kept by the cached-device manager but not shown, and a
        // non-box name is kept by neither.
        assertEquals(2, fragment.deviceAdapter.getCount());
        found("3600000001");
        found("3200000009");
        found("Headset");
        assertEquals(ConnectionState.FOUNDED, fragment.deviceAdapter.getDevice("3600000001").state);
        assertEquals(ConnectionState.NOT_FOUND, fragment.deviceAdapter.getDevice("3200000003").state);
        assertFalse(fragment.deviceAdapter.contains("3200000009"));
        assertNotNull(LocalBluetoothManager.getInstance().getCachedDeviceManager().findDeviceBySn("3200000009"));
        assertNull(LocalBluetoothManager.getInstance().getCachedDeviceManager().findDeviceBySn("Headset"));
    }

    @Test
    public void boxStatesReachTheList() throws Exception {
        openList("3200000003", "3600000001");
        found("3200000003");
        // The link opens on another thread, so the test polls until it is connected, then idles
        // the looper to deliver the posted updates; the device is still CONNECTING.
        fragment.connectDevice(fragment.deviceAdapter.getDevice("3200000003"));
        while (!BoxConnection.getInstance().isConnected()) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectionState.CONNECTING, fragment.deviceAdapter.getDevice("3200000003").state);
        assertEquals(string(R.string.box_connected), fragment.statusText.getText().toString());

        // Each state is fed straight to the fragment, and the looper is idled because its screen
        // updates are posted.
        fragment.handleBoxState(BoxStatus.BOX_AUTHENNING, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.box_authing), fragment.statusText.getText().toString());

        // An authorisation failure shows the remark in the tip text and returns the device to
        // FOUNDED.
        fragment.handleBoxState(BoxStatus.BOX_FAIL_AUTHENED, new JSONObject().put("status", 93).put("remark", "refused"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.auth_box_fail), fragment.statusText.getText().toString());
        assertEquals("refused", fragment.operateTipText.getText().toString());
        assertEquals(ConnectionState.FOUNDED, fragment.deviceAdapter.getDevice("3200000003").state);

        fragment.handleBoxState(BoxStatus.BOX_BINDED_OTHER_ACCOUNT, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.bt_device_binded_other_account), fragment.operateTipText.getText().toString());

        fragment.handleBoxState(BoxStatus.BOX_CONNECT_FAIL, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.connect_bt_failed), fragment.statusText.getText().toString());
    }

    /**
     * Replaces the application's login user with one whose box list holds a BoxModel per serial;
     * no arguments give an empty list.
     */
    private void logIn(String... sns) {
        UserModel user = new UserModel();
        ArrayList<BoxModel> boxes = new ArrayList<BoxModel>();
        for (String sn : sns) {
            boxes.add(BoxModel.createBoxModel(sn));
        }
        user.setBoxList(boxes);
        IApplication.getInstance().updateLoginUser(user);
    }

    private void openList(String... sns) {
        logIn(sns);
        // setup() runs the activity through create, start and resume.
        Robolectric.buildActivity(DeviceAuthActivity.class, new Intent(RuntimeEnvironment.getApplication(), DeviceAuthActivity.class)
                .putExtra("selected_device_type", 10000)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Read after idling, so it is the instance the activity attached.
        fragment = BluetoothDeviceAuthFragment.getInstance();
    }

    /** What the phone's radio reports when a device answers the scan. */
    private void found(String name) {
        // The MAC's last byte is the low 8 bits of the name's hashCode, so different names can
        // still share an address.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(String.format("00:11:22:33:44:%02X", name.hashCode() & 0xFF));
        shadowOf(device).setName(name);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_NAME, name));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Resolves a resource string from the application so it can be compared with the text the
     * fragment shows.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
