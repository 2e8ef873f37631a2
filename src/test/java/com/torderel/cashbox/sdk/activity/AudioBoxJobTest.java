package com.torderel.cashbox.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.device.DeviceAuthFragment;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.DelegateBox;
import com.torderel.openplatform.util.ByteUtils;
import com.torderel.stub.box.AudioJackBox;
import com.torderel.stub.server.PaymentPlatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Audio-jack boxes 31/33 plugged in, found, authorised and taking a card sale over the audio modem. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioJackBox.Speaker.class)
public class AudioBoxJobTest {

    private static final String KEY = "tdr-demo-key-0004";

    private MerchantCaller caller;
    private AudioJackBox box;

    @Before
    public void setUp() throws Exception {
        // Also run before each test, so a box or link left by another test class is dropped before
        // the first log-in.
        dropAudioBox();
        caller = new MerchantCaller(20);
        // Every test starts logged in; 2001 is the status a successful log-in returns.
        assertEquals(2001, caller.logIn(KEY).getInt("status"));
    }

    /** Each test is a fresh start of the app: the audio link, its screen and the box of an earlier test are dropped. */
    @After
    public void dropAudioBox() {
        MerchantCaller.dropAudioLink();
        // The audio link is dropped before its screen's static instance is cleared.
        ReflectionHelpers.setStaticField(DeviceAuthFragment.class, "instance", null);
        MerchantCaller.dropBoxAndBluetooth();
        // A new DelegateBox is made and set as the session's current box, so the session does not
        // keep the earlier test's box.
        ReflectionHelpers.setStaticField(DelegateBox.class, "instance", null);
        ReflectionHelpers.setField(BoxSessionManager.getInstance(), "currentBox", DelegateBox.getInstance());
    }

    /** A box not on the merchant's list is named unregistered; unplugged, the screen says so. */
    @Test
    public void unregisteredBoxUnplugged() throws Exception {
        caller.open(trade(1200));
        DeviceAuthActivity auth = caller.open(DeviceAuthActivity.class);
        // The toast names the serial as the udid's last ten digits: "00000000013300000012" gives
        // "3300000012".
        AudioJackBox box = AudioJackBox.fromSettings("00000000013300000012").plugIn(caller.app);
        String unregistered = caller.app.getString(R.string.unregisted_sn, "3300000012");
        // Matched by text among all shown toasts, since other toasts may appear first.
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

    /**
     * A 33 box (SixDigitPinStateMachine, CRC frames): authorised, its work keys loaded; the PIN typed on the shuffled keyboard
     * reaches the platform RSA-encrypted.
     */
    @Test
    public void cardSaleOn33Box() throws Exception {
        JsonObject trade = sale("00000000013300000010", "M-A001");
        assertEquals("2c4e6a8b0d1f3a5c7e9b2d4f6a8c0e1b3d5f7a9c", ByteUtils.byteArray2HexString(box.logic.workKeys[0]));
        assertEquals("622848******0018", trade.get("cardNo").getAsString());
        // A PIN of 123456 decrypts to an ISO 9564 format-2 block: control 2, length 6, the digits,
        // then F padding to 16 hex digits.
        assertEquals("26123456ffffffff", caller.platform.decryptByPrivateKey(trade.get("pin").getAsString()));
    }

    /** A 31 box whose work key from device authentication is not 16 characters: the screen says authorisation failed. */
    @Test
    public void workKeyNotSixteenCharactersOn31Box() throws Exception {
        PaymentPlatform.Merchant merchant = caller.platform.merchantByApiKey(KEY);
        String workKey = merchant.workKey16;
        String authFlow = merchant.deviceAuthFlow;
        // The merchant is changed in place and restored in finally, so later tests see its
        // original work key and flow.
        merchant.deviceAuthFlow = "1";
        // Doubling the key makes it 32 characters instead of 16, which the auth step must reject.
        merchant.workKey16 = workKey + workKey;
        try {
            // Logs in again so the app receives the changed work key.
            caller.logIn(KEY);
            AudioJackBox.fromSettings("00000000013100000011").plugIn(caller.app);
            caller.open(trade(1234));
            DeviceAuthActivity auth = caller.open(DeviceAuthActivity.class);
            caller.await(() -> caller.app.getString(R.string.auth_box_fail).equals(
                    ((TextView) auth.findViewById(R.id.tv_status_tips)).getText().toString()));
        } finally {
            merchant.workKey16 = workKey;
            merchant.deviceAuthFlow = authFlow;
        }
    }

    /** A paid card sale on the plugged-in box, from the trade's start to the caller's result; the trade the platform got. */
    private JsonObject sale(String udid, String outTradeNo) throws Exception {
        box = AudioJackBox.fromSettings(udid).plugIn(caller.app);
        caller.open(trade(1234).putExtra("outTradeNo", outTradeNo));
        caller.open(DeviceAuthActivity.class);
        // The swipe starts only after the auth screen has closed.
        caller.await(() -> caller.screen(DeviceAuthActivity.class) == null);
        caller.open(SwipeCardActivity.class);
        MerchantCaller.typePin(caller.open(PinpadPasswordInputActivity.class), "123456");
        MerchantCaller.sign(caller.open(SignatureActivity.class));
        caller.open(PayingActivity.class);
        JSONObject result = caller.result();
        assertTrue(result.toString(), result.getBoolean("paySuccess"));
        assertEquals(outTradeNo, result.getString("outTradeNo"));
        JsonObject trade = caller.platform.orders.get(result.getString("tradeNo")).getAsJsonObject("trade");
        assertEquals(udid, trade.get("deviceId").getAsString());
        return trade;
    }

    private Intent trade(long amount) throws InterruptedException {
        // Waits so this request does not fall within RequestSender's 500 ms of the previous one.
        MerchantCaller.debounce();
        return caller.login("trade").putExtra("apiKey", KEY).putExtra("payType", 1).putExtra("tradeType", 1)
                .putExtra("orderAmount", amount).putExtra("appCode", "2001001").putExtra("customSignature", true);
    }
}
