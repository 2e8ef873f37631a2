package com.torderel.cashbox.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.device.DeviceAuthRulesTest;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.cashbox.sdk.ui.widget.ConfirmDialog;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.util.ByteUtils;
import com.torderel.stub.box.BluetoothBox;
import com.torderel.stub.server.PaymentPlatform;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 3 and 4: a trade finds, connects and authorises the merchant's Bluetooth box; a box not bound is added. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAuthJobTest {

    private static final String BOX = "00000000013200000003";
    private Application app;
    private ServiceController<PayService> payService;
    private final AuthJobTest.MerchantCallback callback = new AuthJobTest.MerchantCallback();
    private int startId;

    @Before
    public void bindPayService() throws Exception {
        DeviceAuthRulesTest.dropBoxAndBluetooth();
        PaymentPlatform.shared();
        app = RuntimeEnvironment.getApplication();
        payService = Robolectric.buildService(PayService.class).create();
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.torderel.cashbox.sdk.service.TORDERELInterface");
        data.writeStrongBinder(callback);
        payService.get().onBind(new Intent(app, PayService.class)).transact(IBinder.FIRST_CALL_TRANSACTION + 2, data, Parcel.obtain(), 0);
    }

    @After
    public void dropBox() {
        DeviceAuthRulesTest.dropBoxAndBluetooth();
    }

    @Test
    public void boxFoundConnectedAndAuthorised() throws Exception {
        BluetoothBox box = BluetoothBox.fromSettings(BOX).switchOn(app);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        LoginActivity login = trade("tdr-demo-key-0003");
        ActivityController<DeviceAuthActivity> auth = deviceAuth(login);
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick(); // switch Bluetooth on
        await(() -> auth.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth.get()).getResultCode());
        assertEquals("6b1d3f5a7c9e2b4d6f8a1c3e5b7d9f2a1c3e5b7d", ByteUtils.byteArray2HexString(box.workKeys[0]));

        shadowOf(login).receiveResult(auth.get().getIntent(), Activity.RESULT_OK, null);
        assertEquals(SwipeCardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void macRefused() throws Exception {
        new BluetoothBox(BOX, "00000000000000000000000000000000").switchOn(app); // its MAC is not made with BOX's key
        LoginActivity login = trade("tdr-demo-key-0003");
        ActivityController<DeviceAuthActivity> auth = deviceAuth(login);
        await(() -> "the box failed device authentication".equals(text(auth.get(), R.id.tv_deviceAuth_operateTips)));
        assertEquals(app.getString(R.string.auth_box_fail), text(auth.get(), R.id.tv_status_tips));

        auth.get().finish();
        shadowOf(login).receiveResult(auth.get().getIntent(), shadowOf(auth.get()).getResultCode(), null);
        await(() -> !callback.results.isEmpty());
        assertEquals(2003, callback.results.get(callback.results.size() - 1).getInt("status"));
    }

    /** On a model with a built-in box (z501) whose box is not the merchant's: bound, E1003; bound elsewhere: refused. */
    @Test
    public void addBox() throws Exception {
        ShadowBuild.setModel("z501");
        BoxSessionManager.getInstance().createBox("3200000004");
        trade("tdr-demo-key-0002");
        await(() -> !callback.results.isEmpty());
        assertEquals("E1003", callback.results.get(0).getString("errorCode"));
        assertEquals("00000000013200000004", PaymentPlatform.shared().merchantByApiKey("tdr-demo-key-0002").boxes.get(0).deviceId);

        callback.results.clear();
        BoxSessionManager.getInstance().createBox(BOX);
        trade("tdr-demo-key-0002");
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("the box is bound to another account", ((TextView) refusal.findViewById(R.id.tv_dialog_message)).getText().toString());
        refusal.findViewById(R.id.btn_dialog_positive).performClick();
        await(() -> !callback.results.isEmpty());
        assertEquals("E1004", callback.results.get(0).getString("errorCode"));
    }

    /** Logs in (auth) with the apiKey, then starts a card trade; returns the trade's LoginActivity. */
    private LoginActivity trade(String apiKey) throws Exception {
        Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)
                .putExtra("method_name", "auth").putExtra("apiKey", apiKey)).setup();
        await(() -> !callback.results.isEmpty());
        callback.results.clear();
        Thread.sleep(600); // RequestSender drops a request equal to one sent in the last 500 ms (an earlier trade's)
        return Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)
                .putExtra("method_name", "trade").putExtra("apiKey", apiKey).putExtra("payType", 1)
                .putExtra("tradeType", 1).putExtra("orderAmount", 1200L)).setup().get();
    }

    /** The box screen the trade opened for its result. */
    private ActivityController<DeviceAuthActivity> deviceAuth(LoginActivity login) throws Exception {
        await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(10087, started.requestCode);
        return Robolectric.buildActivity(DeviceAuthActivity.class, started.intent).setup();
    }

    private static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Runs the main looper with the clock and the services started meanwhile until done. */
    private void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(PayService.class.getName())) {
                    payService.withIntent(i).startCommand(0, ++startId);
                }
            }
            Thread.sleep(10);
        }
    }
}
