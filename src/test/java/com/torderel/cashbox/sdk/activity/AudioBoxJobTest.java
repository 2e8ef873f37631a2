package com.torderel.cashbox.sdk.activity;

import static org.junit.Assert.assertEquals;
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
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.device.DeviceAuthFragment;
import com.torderel.cashbox.sdk.device.DeviceAuthRulesTest;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.cashbox.sdk.ui.widget.ShuffleNumericKeyboard;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.DelegateBox;
import com.torderel.openplatform.box.connection.audio.AudioJackConnection;
import com.torderel.openplatform.util.ByteUtils;
import com.torderel.stub.box.AudioJackBox;
import com.torderel.stub.server.PaymentPlatform;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Job 11: audio-jack boxes 31/33 plugged in, found, authorised and taking a card sale over the audio modem. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioJackBox.Speaker.class)
public class AudioBoxJobTest {

    private static final String KEY = "tdr-demo-key-0004";
    private static final String BOX33 = "00000000013300000010";

    private Application app;
    private ServiceController<PayService> payService;
    private final CardSaleJobTest.MerchantCallback callback = new CardSaleJobTest.MerchantCallback();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
    private int startId;

    @Before
    public void setUp() throws Exception {
        dropAudioBox();
        PaymentPlatform.shared();
        app = RuntimeEnvironment.getApplication();
        payService = Robolectric.buildService(PayService.class).create();
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.torderel.cashbox.sdk.service.TORDERELInterface");
        data.writeStrongBinder(callback);
        payService.get().onBind(new Intent(app, PayService.class)).transact(IBinder.FIRST_CALL_TRANSACTION + 2, data, Parcel.obtain(), 0);
        open(login("auth"));
        assertEquals(2001, result().getInt("status"));
    }

    /** Each test is a fresh start of the app: the audio link, its screen and the box of an earlier test are dropped. */
    @After
    public void dropAudioBox() {
        AudioJackConnection jack = ReflectionHelpers.getStaticField(AudioJackConnection.class, "instance");
        if (jack != null) {
            jack.close();
        }
        ReflectionHelpers.setStaticField(AudioJackConnection.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceAuthFragment.class, "instance", null);
        DeviceAuthRulesTest.dropBoxAndBluetooth();
        ReflectionHelpers.setStaticField(DelegateBox.class, "instance", null);
        ReflectionHelpers.setField(BoxSessionManager.getInstance(), "currentBox", DelegateBox.getInstance());
    }

    @Test
    public void boxFoundAndAuthorised() throws Exception {
        open(trade(1200));
        DeviceAuthActivity auth = open(DeviceAuthActivity.class);
        AudioJackBox box = AudioJackBox.fromSettings(BOX33).plugIn(app);
        await(auth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals("2c4e6a8b0d1f3a5c7e9b2d4f6a8c0e1b3d5f7a9c", ByteUtils.byteArray2HexString(box.logic.workKeys[0]));
        open(SwipeCardActivity.class);
    }

    /** A box not on the merchant's list is named unregistered; unplugged, the screen says so. */
    @Test
    public void unregisteredBoxUnplugged() throws Exception {
        open(trade(1200));
        DeviceAuthActivity auth = open(DeviceAuthActivity.class);
        AudioJackBox box = AudioJackBox.fromSettings("00000000013300000012").plugIn(app);
        await(() -> shadowOf(app).getShownToasts().stream().anyMatch(toast -> app.getString(R.string.unregisted_sn, "3300000012")
                .equals(((TextView) toast.getView().findViewById(R.id.tv_toast_message)).getText().toString())));
        box.unplug(app);
        await(() -> app.getString(R.string.audio_plug_out).equals(text(auth, R.id.tv_status_tips)));
    }

    /** A 31 box, its state machine (BoxStateMachine, LRC frames) with the PIN typed on the phone. */
    @Test
    public void cardSaleOn31Box() throws Exception {
        sale("00000000013100000011", "M-A002");
    }

    /** A 33 box (SixDigitPinState, CRC frames): the PIN typed on the shuffled keyboard reaches the platform RSA-encrypted. */
    @Test
    public void cardSaleOn33Box() throws Exception {
        JsonObject trade = sale(BOX33, "M-A001");
        assertEquals("622848******0018", trade.get("cardNo").getAsString());
        assertEquals("26123456ffffffff", PaymentPlatform.shared().decryptByPrivateKey(trade.get("pin").getAsString()));
    }

    /** A paid card sale on the plugged-in box, from the trade's start to the caller's result; the trade the platform got. */
    private JsonObject sale(String udid, String outTradeNo) throws Exception {
        AudioJackBox.fromSettings(udid).plugIn(app);
        open(trade(1234).putExtra("outTradeNo", outTradeNo));
        open(DeviceAuthActivity.class);
        await(() -> screen(DeviceAuthActivity.class) == null);
        open(SwipeCardActivity.class);
        type(open(PinpadPasswordInputActivity.class), "123456");
        sign(open(SignatureActivity.class));
        open(PayingActivity.class);
        JSONObject result = result();
        assertTrue(result.toString(), result.getBoolean("paySuccess"));
        assertEquals(outTradeNo, result.getString("outTradeNo"));
        JsonObject trade = PaymentPlatform.shared().orders.get(result.getString("tradeNo")).getAsJsonObject("trade");
        assertEquals(udid, trade.get("deviceId").getAsString());
        return trade;
    }

    /** Types the PIN on the shuffled keyboard: each digit's key wherever the shuffle put it, then OK. */
    private void type(PinpadPasswordInputActivity pinpad, String pin) {
        ShuffleNumericKeyboard keyboard = (ShuffleNumericKeyboard) pinpad.findViewById(R.id.il_pinpadPasswordInput_shuffleNumericKeyboard);
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < 12; i++) {
                View key = keyboard.getKey(i);
                if (key.getId() != R.id.ok && key.getId() != R.id.clear && ((Button) key).getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
        pinpad.findViewById(R.id.ok).performClick();
    }

    /** Draws two strokes, confirms, and after the countdown confirms as the merchant. */
    private void sign(SignatureActivity signature) throws Exception {
        for (int stroke = 0; stroke < 2; stroke++) {
            long t = SystemClock.uptimeMillis();
            signature.signView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20 + stroke * 30, 0));
            signature.signView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 60 + stroke * 30, 0));
            signature.signView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 90 + stroke * 30, 0));
        }
        signature.confirmSignButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4300));
        signature.merchantConfirmButton.performClick();
    }

    private Intent login(String method) {
        return new Intent(app, LoginActivity.class).putExtra("method_name", method).putExtra("apiKey", KEY);
    }

    private Intent trade(long amount) throws InterruptedException {
        Thread.sleep(600); // RequestSender drops a request equal to one sent in the last 500 ms
        return login("trade").putExtra("payType", 1).putExtra("tradeType", 1).putExtra("orderAmount", amount)
                .putExtra("appCode", "2001001").putExtra("customSignature", true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts LoginActivity as the merchant app does. */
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

    private Activity screen(Class<? extends Activity> type) {
        for (ActivityController<? extends Activity> s : screens) {
            if (type.isInstance(s.get())) {
                return s.get();
            }
        }
        return null;
    }

    private JSONObject result() throws Exception {
        int before = callback.results.size();
        await(() -> callback.results.size() > before);
        return callback.results.get(before);
    }

    /** Runs the main looper, closes finished screens (handing the box screen's result to the trade), runs PayService. */
    private void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (ActivityController<? extends Activity> s : new ArrayList<ActivityController<? extends Activity>>(screens)) {
                if (s.get().isFinishing()) {
                    screens.remove(s);
                    s.pause().stop().destroy();
                    if (s.get() instanceof DeviceAuthActivity) {
                        shadowOf(screen(LoginActivity.class)).receiveResult(s.get().getIntent(), shadowOf(s.get()).getResultCode(),
                                shadowOf(s.get()).getResultIntent());
                    }
                }
            }
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(PayService.class.getName())) {
                    payService.withIntent(i).startCommand(0, ++startId);
                }
            }
            Thread.sleep(10);
        }
    }
}
