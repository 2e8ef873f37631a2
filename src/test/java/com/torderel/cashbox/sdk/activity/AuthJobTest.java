package com.torderel.cashbox.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.service.BoxConnectionIntentService;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.cashbox.sdk.service.SignBitmap;
import com.torderel.cashbox.sdk.service.TORDERELResultInterfaceStub;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.WorkKeyManager;
import com.torderel.openplatform.db.TordeRelStorageHelper;
import com.torderel.openplatform.model.UserModel;
import com.torderel.openplatform.network.cookie.CookieManager;
import com.torderel.openplatform.util.Preferences;
import com.torderel.stub.server.PaymentPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Jobs 2 and the check-login step: a merchant app authorises through LoginActivity against the payment platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobTest {

    private static final String KEY = "tdr-demo-key-0001";
    private static PaymentPlatform platform;

    /** The merchant app's result callback. */
    static class MerchantCallback extends TORDERELResultInterfaceStub {
        final List<JSONObject> results = new ArrayList<JSONObject>();

        @Override
        public void onPayResult(String payResult) {
            onAuthResult(payResult);
        }

        @Override
        public void onPayResult(String payResult, SignBitmap signBitmap) {
            onAuthResult(payResult);
        }

        @Override
        public void onAuthResult(String authResult) {
            try {
                results.add(new JSONObject(authResult));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    private Application app;
    private ServiceController<PayService> payService;
    private MerchantCallback callback = new MerchantCallback();
    private int startId;

    @BeforeClass
    public static void startPlatform() {
        platform = PaymentPlatform.shared();
    }

    @Before
    public void bindPayService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        payService = Robolectric.buildService(PayService.class).create();
        IBinder binder = payService.get().onBind(new Intent(app, PayService.class));
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.torderel.cashbox.sdk.service.TORDERELInterface");
        data.writeStrongBinder(callback);
        binder.transact(IBinder.FIRST_CALL_TRANSACTION + 2, data, reply, 0);
        reply.readException();
    }

    @Test
    public void authorise() throws Exception {
        TordeRelStorageHelper storage = new TordeRelStorageHelper(app);
        storage.insertDcData("T0001", "10001", "S0001", "9F2608A1B2C3D4E5F60718");
        WorkKeyManager.getInstance().removeWorkKey("00000000013600000001");

        JSONObject result = run(login("auth").putExtra("apiKey", KEY));
        assertEquals(2001, result.getInt("status"));
        assertEquals(CookieManager.getInstance().getCookie("tpfToken"), result.getString("token"));
        assertEquals("3F5A1C7E9B2D4F60", BoxSessionManager.getInstance().getWorkKey16());
        await(() -> storage.getDcData("10001").length == 0 && WorkKeyManager.getInstance().getWorkKeyInfo("00000000013600000001") != null);

        result = run(login("auth").putExtra("apiKey", "no-such-key"));
        assertEquals(2003, result.getInt("status"));
        assertEquals("9", result.getString("errorCode"));
        assertEquals(app.getString(R.string.login_account_unexist), result.getString("errorMsg"));
    }

    @Test
    public void checkLogin() throws Exception {
        run(login("auth").putExtra("apiKey", KEY));

        debounce();
        Robolectric.buildActivity(LoginActivity.class, login("trade").putExtra("payType", 1)).setup();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ChoiceDeviceTypeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        platform.dropSessions();
        debounce();
        JSONObject result = run(login("trade").putExtra("payType", 1));
        assertEquals("E1003", result.getString("errorCode"));
        assertEquals(app.getString(R.string.custom_error_msg_e1003_loginTimeout), result.getString("errorMsg"));
    }

    /** The rules under both jobs: the cookie is kept (sent back and refused with 412 in checkLogin), the user read back. */
    @Test
    public void sessionRules() throws Exception {
        run(login("auth").putExtra("apiKey", KEY));
        String token = CookieManager.getInstance().getCookie("tpfToken");
        assertTrue(Preferences.get(app).getString("cookie", "").contains("tpfToken=" + token));

        UserModel stored = new TordeRelStorageHelper(app).getUserInfoByMememberId(Preferences.getLastLoginMemberID(app));
        assertEquals(10001, stored.getMemberId());
        assertEquals("Demo Tea House", stored.getName());
        assertEquals("3F5A1C7E9B2D4F60", stored.getWorkkey16());
        assertEquals("3600000001", stored.getAllBoxSn()[0]);
    }

    /** RequestSender drops a request equal to one sent in the last 500 ms. */
    private static void debounce() throws InterruptedException {
        Thread.sleep(600);
    }

    private Intent login(String method) {
        return new Intent(app, LoginActivity.class).putExtra("method_name", method);
    }

    /** Starts LoginActivity as the merchant app does and returns the first result its callback receives. */
    private JSONObject run(Intent intent) throws Exception {
        int before = callback.results.size();
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        await(() -> callback.results.size() > before);
        return callback.results.get(before);
    }

    /** Runs the main looper and the services started meanwhile (HTTP runs on background threads) until done. */
    private void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(PayService.class.getName())) {
                    payService.withIntent(i).startCommand(0, ++startId);
                } else if (i.getComponent().getClassName().equals(BoxConnectionIntentService.class.getName())) {
                    Robolectric.buildService(BoxConnectionIntentService.class, i).create().startCommand(0, 1);
                }
            }
            Thread.sleep(10);
        }
    }
}
