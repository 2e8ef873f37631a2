package com.torderel.cashbox.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.service.BoxConnectionIntentService;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.cashbox.sdk.service.SignBitmap;
import com.torderel.cashbox.sdk.service.TORDERELResultInterfaceStub;
import com.torderel.cashbox.sdk.ui.widget.ShuffleNumericKeyboard;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.connection.ConnectionListener;
import com.torderel.openplatform.box.connection.serial.SerialConnection;
import com.torderel.openplatform.util.ByteUtils;
import com.torderel.stub.box.SerialBox;
import com.torderel.stub.print.PrintService;
import com.torderel.stub.server.PaymentPlatform;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Job 11 for the S300: the serial box through the libjbigkit driver stand-in, from LoginActivity to the result. */
@RunWith(RobolectricTestRunner.class)
public class SerialBoxJobTest {

    private static final String UDID = "00000000018300000005";

    private final List<JSONObject> results = new CopyOnWriteArrayList<JSONObject>();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
    private Application app;
    private ServiceController<PayService> payService;
    private SerialBox serial;
    private int startId;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; // TEMP-H16
        BoxSessionManager.getInstance().stopCurrentBox();
        PaymentPlatform.shared();
        app = RuntimeEnvironment.getApplication();
        payService = Robolectric.buildService(PayService.class).create();
        IBinder binder = payService.get().onBind(new Intent(app, PayService.class));
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.torderel.cashbox.sdk.service.TORDERELInterface");
        data.writeStrongBinder(new TORDERELResultInterfaceStub() {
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
        });
        binder.transact(IBinder.FIRST_CALL_TRANSACTION + 2, data, Parcel.obtain(), 0);
        PrintService.register(app);
        serial = SerialBox.fromSettings(UDID).switchOn();
        open(login("auth"));
        assertEquals(2001, result().getInt("status"));
    }

    /** A trade powers the S300's reader on and authorises it; the link's reports; released, the reader is powered off. */
    @Test
    public void connectAndAuthorise() throws Exception {
        serial.card.pan = null; // no card: the swipe screen waits
        open(trade(100));
        open(SwipeCardActivity.class);
        assertTrue(serial.poweredOn());
        assertTrue(BoxSessionManager.getInstance().getCurrentBox().isRunning());
        assertEquals(UDID, BoxSessionManager.getInstance().getCurrentBox().getSerial());

        final List<String> reports = new CopyOnWriteArrayList<String>();
        SerialConnection.getInstance().setCallback(new ConnectionListener() {
            public void onConnected() { reports.add("connected"); }
            public void onDisconnected() { reports.add("disconnected"); }
            public void onConnectionFailed() { reports.add("failed"); }
            public void onRead(byte[] data) { }
        });
        assertEquals("[connected]", reports.toString());
        BoxSessionManager.getInstance().stopCurrentBox();
        await(() -> !serial.poweredOn());
        assertTrue(reports.contains("disconnected"));

        // the next trade powers it on again; the reader pulled off the driver: the link reports its loss
        open(trade(200));
        open(SwipeCardActivity.class);
        reports.clear();
        serial.unplug();
        await(() -> reports.contains("disconnected"));
        assertFalse(BoxSessionManager.getInstance().getCurrentBox().isReady());
    }

    /** A card sale on the S300: the PIN typed on the shuffled keyboard, RSA-encrypted in the trade. */
    @Test
    public void sale() throws Exception {
        open(trade(1234).putExtra("outTradeNo", "S300-1"));
        open(SwipeCardActivity.class);
        PinpadPasswordInputActivity pin = open(PinpadPasswordInputActivity.class);
        ShuffleNumericKeyboard keyboard = pin.findViewById(R.id.il_pinpadPasswordInput_shuffleNumericKeyboard);
        for (char digit : serial.card.pin.toCharArray()) {
            for (int i = 0; i < 12; i++) {
                if (keyboard.getKey(i) instanceof Button && ((Button) keyboard.getKey(i)).getText().toString().equals(String.valueOf(digit))) {
                    keyboard.getKey(i).performClick();
                }
            }
        }
        pin.findViewById(R.id.ok).performClick();
        sign(open(SignatureActivity.class));
        open(PayingActivity.class);
        open(TransactionSignOrderActivity.class).findViewById(R.id.btn_titlebar_back).performClick();
        JSONObject result = result();
        assertTrue(result.toString(), result.getBoolean("paySuccess"));
        assertEquals("S300-1", result.getString("outTradeNo"));
        JsonObject trade = PaymentPlatform.shared().orders.get(result.getString("tradeNo")).getAsJsonObject("trade");
        assertEquals(UDID, trade.get("deviceId").getAsString());
        // the PIN block (ISO 9564-2) of the typed PIN, RSA-encrypted with the app's public key: the platform's key opens it
        String key = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("cashbox.stub.data", PaymentPlatform.DATA_FILE))), StandardCharsets.UTF_8))
                .getAsJsonObject().get("rsaPrivateKey").getAsString();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(ByteUtils.hexString2ByteArray(key))));
        assertEquals("26" + serial.card.pin + "ffffffff",
                ByteUtils.byteArray2HexString(rsa.doFinal(ByteUtils.hexString2ByteArray(trade.get("pin").getAsString()))));
    }

    private void sign(SignatureActivity signature) {
        long t = SystemClock.uptimeMillis();
        signature.signView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        signature.signView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 60, 0));
        signature.signView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 90, 0));
        signature.confirmSignButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4300));
        signature.merchantConfirmButton.performClick();
    }

    private Intent login(String method) {
        return new Intent(app, LoginActivity.class).putExtra("method_name", method).putExtra("apiKey", "tdr-demo-key-0005");
    }

    private Intent trade(long amount) throws InterruptedException {
        Thread.sleep(600); // RequestSender drops a request equal to one sent in the last 500 ms
        return login("trade").putExtra("payType", 1).putExtra("tradeType", 1).putExtra("orderAmount", amount)
                .putExtra("appCode", "2001001");
    }

    private void open(Intent intent) {
        screens.add(Robolectric.buildActivity(LoginActivity.class, intent).setup());
    }

    /** Waits for the app to start the screen, then opens it. */
    private <T extends Activity> T open(Class<T> type) throws Exception {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private JSONObject result() throws Exception {
        int before = results.size();
        await(() -> results.size() > before);
        return results.get(before);
    }

    /** Runs the main looper, closes finished screens, runs the started PayService commands. */
    private void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (ActivityController<? extends Activity> s : new ArrayList<ActivityController<? extends Activity>>(screens)) {
                if (s.get().isFinishing()) {
                    screens.remove(s);
                    s.pause().stop().destroy();
                }
            }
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
