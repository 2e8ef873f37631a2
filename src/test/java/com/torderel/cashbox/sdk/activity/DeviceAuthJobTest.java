/*
 * Tests the box step of a card trade. After a login, a trade through LoginActivity starts
 * DeviceAuthActivity for a result. The test builds that screen itself from the started intent,
 * waits on its views or dialogs, and passes its result back to LoginActivity by hand. The cases
 * cover Bluetooth switched on from a dialog, a box whose MAC is refused, a 32-character work key
 * under either auth flow, and a built-in serial reader that is unbound or bound to another
 * merchant. Box and Bluetooth singletons are dropped both before and after each test.
 */
package com.torderel.cashbox.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.ui.widget.ConfirmDialog;
import com.torderel.openplatform.util.ByteUtils;
import com.torderel.stub.box.BluetoothBox;
import com.torderel.stub.box.SerialBox;
import com.torderel.stub.server.PaymentPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** A trade finds, connects and authorises the merchant's Bluetooth box; a box not bound is added. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAuthJobTest {

    /**
     * Device id of the Bluetooth box used with the key tdr-demo-key-0003.
     */
    private static final String BOX = "00000000013200000003";
    private MerchantCaller caller;

    @Before
    public void bindPayService() throws Exception {
        MerchantCaller.dropBoxAndBluetooth();
        // Each await round advances the main looper by 100 ms.
        caller = new MerchantCaller(100);
    }

    @After
    public void dropBox() {
        // Also dropped after each test, so later tests do not inherit this test's box.
        MerchantCaller.dropBoxAndBluetooth();
    }

    @Test
    public void boxFoundConnectedAndAuthorised() throws Exception {
        BluetoothBox box = BluetoothBox.fromSettings(BOX).switchOn(caller.app);
        // With the adapter off, the app first shows a ConfirmDialog asking to switch Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        LoginActivity login = trade("tdr-demo-key-0003");
        ActivityController<DeviceAuthActivity> auth = deviceAuth(login);
        caller.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick(); // switch Bluetooth on
        caller.await(() -> auth.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth.get()).getResultCode());
        // After authorisation, the box's first work key must equal this hex value.
        assertEquals("6b1d3f5a7c9e2b4d6f8a1c3e5b7d9f2a1c3e5b7d", ByteUtils.byteArray2HexString(box.workKeys[0]));

        // DeviceAuthActivity was built here rather than through caller.open, so await never sees
        // it finish; its result is handed to LoginActivity by hand.
        shadowOf(login).receiveResult(auth.get().getIntent(), Activity.RESULT_OK, null);
        assertEquals(SwipeCardActivity.class.getName(), shadowOf(caller.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void macRefused() throws Exception {
        new BluetoothBox(BOX, "00000000000000000000000000000000").switchOn(caller.app); // its MAC is not made with BOX's key
        LoginActivity login = trade("tdr-demo-key-0003");
        ActivityController<DeviceAuthActivity> auth = deviceAuth(login);
        // The operate tip carries the refusal text, and the status tip shows auth_box_fail.
        caller.await(() -> "the box failed device authentication".equals(text(auth.get(), R.id.tv_deviceAuth_operateTips)));
        assertEquals(caller.app.getString(R.string.auth_box_fail), text(auth.get(), R.id.tv_status_tips));

        auth.get().finish();
        // The refused screen's own result code goes back to the trade, whose callback then gets
        // status 2003.
        shadowOf(login).receiveResult(auth.get().getIntent(), shadowOf(auth.get()).getResultCode(), null);
        caller.await(() -> !caller.results.isEmpty());
        assertEquals(2003, caller.results.get(caller.results.size() - 1).getInt("status"));
    }

    /** A work key from the platform that is not 16 characters, given by device authentication (flow 1): it fails. */
    @Test
    public void workKeyNotSixteenCharactersFromDeviceAuth() throws Exception {
        authoriseWithLongWorkKey("1");
    }

    /** The same key given with the login (flow 2), checked when the box is connected: it fails. */
    @Test
    public void workKeyNotSixteenCharactersFromLogin() throws Exception {
        authoriseWithLongWorkKey("2");
    }

    /** Merchant 0003's box authorised in that flow while the platform's work key is 32 characters long. */
    private void authoriseWithLongWorkKey(String flow) throws Exception {
        // The merchant object lives on the shared platform, so both fields are saved and restored
        // in finally.
        PaymentPlatform.Merchant merchant = caller.platform.merchantByApiKey("tdr-demo-key-0003");
        String workKey = merchant.workKey16;
        String authFlow = merchant.deviceAuthFlow;
        // Doubling the 16-character key gives 32 characters.
        merchant.workKey16 = workKey + workKey;
        merchant.deviceAuthFlow = flow;
        try {
            BluetoothBox.fromSettings(BOX).switchOn(caller.app);
            ActivityController<DeviceAuthActivity> auth = deviceAuth(trade("tdr-demo-key-0003"));
            // Waits until the status tip shows auth_box_fail; if it never does, await fails after
            // 30 s.
            caller.await(() -> caller.app.getString(R.string.auth_box_fail).equals(text(auth.get(), R.id.tv_status_tips)));
        } finally {
            merchant.workKey16 = workKey;
            merchant.deviceAuthFlow = authFlow;
        }
    }

    /** On a terminal with a built-in reader (S300) that is not the merchant's: bound, E1003; bound elsewhere: refused. */
    @Test
    public void addBox() throws Exception {
        // A reader bound to no merchant: the trade ends with E1003 and the platform records it as
        // merchant 0002's first box.
        SerialBox.fromSettings("00000000018300000007").switchOn();
        trade("tdr-demo-key-0002");
        caller.await(() -> !caller.results.isEmpty());
        assertEquals("E1003", caller.results.get(0).getString("errorCode"));
        assertEquals("00000000018300000007", caller.platform.merchantByApiKey("tdr-demo-key-0002").boxes.get(0).deviceId);

        caller.results.clear();
        // This reader is bound to another merchant, so a refusal dialog shows, and confirming it
        // ends the trade with E1004.
        SerialBox.fromSettings("00000000018300000005").switchOn(); // merchant 0005's reader
        trade("tdr-demo-key-0002");
        caller.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("the box is bound to another account", ((TextView) refusal.findViewById(R.id.tv_dialog_message)).getText().toString());
        refusal.findViewById(R.id.btn_dialog_positive).performClick();
        caller.await(() -> !caller.results.isEmpty());
        assertEquals("E1004", caller.results.get(0).getString("errorCode"));
    }

    /** Logs in (auth) with the apiKey, then starts a card trade; returns the trade's LoginActivity. */
    private LoginActivity trade(String apiKey) throws Exception {
        caller.logIn(apiKey);
        // Clearing the login's result leaves results holding only the trade's answers, so index 0
        // is the trade's.
        caller.results.clear();
        MerchantCaller.debounce(); // an earlier trade's
        return caller.open(caller.login("trade").putExtra("apiKey", apiKey).putExtra("payType", 1)
                .putExtra("tradeType", 1).putExtra("orderAmount", 1200L));
    }

    /** The box screen the trade opened for its result. */
    private ActivityController<DeviceAuthActivity> deviceAuth(LoginActivity login) throws Exception {
        // await keeps running the looper until LoginActivity has started an activity for a result,
        // and returns it.
        IntentForResult started = caller.await(() -> shadowOf(login).getNextStartedActivityForResult());
        // The trade must open the box screen with request code 10087.
        assertEquals(10087, started.requestCode);
        // setup takes the screen through create, start and resume, as the system would.
        return Robolectric.buildActivity(DeviceAuthActivity.class, started.intent).setup();
    }

    private static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // Returns null when the activity has no view with that id, so an await comparing
        // constant.equals(text) keeps polling instead of throwing.
        return view == null ? null : view.getText().toString();
    }
}
