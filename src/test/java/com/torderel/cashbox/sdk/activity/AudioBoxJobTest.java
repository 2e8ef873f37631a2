package com.torderel.cashbox.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.device.DeviceAuthFragment;
import com.torderel.cashbox.sdk.ui.widget.ShuffleNumericKeyboard;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.DelegateBox;
import com.torderel.openplatform.box.connection.audio.AudioJackConnection;
import com.torderel.openplatform.util.ByteUtils;
import com.torderel.stub.box.AudioJackBox;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Job 11: audio-jack boxes 31/33 plugged in, found, authorised and taking a card sale over the audio modem. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioJackBox.Speaker.class)
public class AudioBoxJobTest {

    private static final String KEY = "tdr-demo-key-0004";
    private static final String BOX33 = "00000000013300000010";

    private MerchantCaller caller;

    @Before
    public void setUp() throws Exception {
        dropAudioBox();
        caller = new MerchantCaller(20);
        assertEquals(2001, caller.logIn(KEY).getInt("status"));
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
        MerchantCaller.dropBoxAndBluetooth();
        ReflectionHelpers.setStaticField(DelegateBox.class, "instance", null);
        ReflectionHelpers.setField(BoxSessionManager.getInstance(), "currentBox", DelegateBox.getInstance());
    }

    @Test
    public void boxFoundAndAuthorised() throws Exception {
        caller.open(trade(1200));
        DeviceAuthActivity auth = caller.open(DeviceAuthActivity.class);
        AudioJackBox box = AudioJackBox.fromSettings(BOX33).plugIn(caller.app);
        caller.await(auth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals("2c4e6a8b0d1f3a5c7e9b2d4f6a8c0e1b3d5f7a9c", ByteUtils.byteArray2HexString(box.logic.workKeys[0]));
        caller.open(SwipeCardActivity.class);
    }

    /** A box not on the merchant's list is named unregistered; unplugged, the screen says so. */
    @Test
    public void unregisteredBoxUnplugged() throws Exception {
        caller.open(trade(1200));
        DeviceAuthActivity auth = caller.open(DeviceAuthActivity.class);
        AudioJackBox box = AudioJackBox.fromSettings("00000000013300000012").plugIn(caller.app);
        String unregistered = caller.app.getString(R.string.unregisted_sn, "3300000012");
        caller.await(() -> shadowOf(caller.app).getShownToasts().stream().anyMatch(toast -> unregistered.equals(
                ((TextView) toast.getView().findViewById(R.id.tv_toast_message)).getText().toString())));
        box.unplug(caller.app);
        caller.await(() -> caller.app.getString(R.string.audio_plug_out).equals(
                ((TextView) auth.findViewById(R.id.tv_status_tips)).getText().toString()));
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
        assertEquals("26123456ffffffff", caller.platform.decryptByPrivateKey(trade.get("pin").getAsString()));
    }

    /** A paid card sale on the plugged-in box, from the trade's start to the caller's result; the trade the platform got. */
    private JsonObject sale(String udid, String outTradeNo) throws Exception {
        AudioJackBox.fromSettings(udid).plugIn(caller.app);
        caller.open(trade(1234).putExtra("outTradeNo", outTradeNo));
        caller.open(DeviceAuthActivity.class);
        caller.await(() -> caller.screen(DeviceAuthActivity.class) == null);
        caller.open(SwipeCardActivity.class);
        type(caller.open(PinpadPasswordInputActivity.class), "123456");
        sign(caller.open(SignatureActivity.class));
        caller.open(PayingActivity.class);
        JSONObject result = caller.result();
        assertTrue(result.toString(), result.getBoolean("paySuccess"));
        assertEquals(outTradeNo, result.getString("outTradeNo"));
        JsonObject trade = caller.platform.orders.get(result.getString("tradeNo")).getAsJsonObject("trade");
        assertEquals(udid, trade.get("deviceId").getAsString());
        return trade;
    }

    /** Types the PIN on the shuffled keyboard: each digit's key wherever the shuffle put it, then OK. */
    private static void type(PinpadPasswordInputActivity pinpad, String pin) {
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
    private static void sign(SignatureActivity signature) {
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

    private Intent trade(long amount) throws InterruptedException {
        MerchantCaller.debounce();
        return caller.login("trade").putExtra("apiKey", KEY).putExtra("payType", 1).putExtra("tradeType", 1)
                .putExtra("orderAmount", amount).putExtra("appCode", "2001001").putExtra("customSignature", true);
    }
}
