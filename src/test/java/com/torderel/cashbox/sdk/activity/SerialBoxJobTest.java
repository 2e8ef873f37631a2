package com.torderel.cashbox.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torderel.cashbox.sdk.R;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The S300 box jobs: the serial box through the libjbigkit driver stand-in, from LoginActivity to the result. The
 * merchant's account lists a 31 box first: the terminal's own reader is the one connected.
 */
@RunWith(RobolectricTestRunner.class)
public class SerialBoxJobTest {

    /**
     * The last ten digits, 8300000005, name the serial box under test.
     */
    private static final String UDID = "00000000018300000005";

    private MerchantCaller caller;
    private SerialBox serial;

    @Before
    public void setUp() throws Exception {
        // The singletons are dropped before the caller is built, so no earlier test's box or link
        // carries over.
        MerchantCaller.dropBoxAndBluetooth();
        caller = new MerchantCaller(20);
        PrintService.register(caller.app);
        serial = SerialBox.fromSettings(UDID).switchOn();
        // The login uses the demo key whose account holds the serial box.
        assertEquals(2001, caller.logIn("tdr-demo-key-0005").getInt("status"));
    }

    /** A trade powers the S300's reader on and authorises it; the link's reports; released, the reader is powered off. */
    @Test
    public void connectAndAuthorise() throws Exception {
        // With no card, the swipe screen keeps waiting, so the box stays up for the link checks.
        serial.card.pan = null; // no card: the swipe screen waits
        caller.open(trade(100));
        openSwipeCard();
        assertTrue(serial.poweredOn());
        assertTrue(BoxSessionManager.getInstance().getCurrentBox().isRunning());
        assertEquals(UDID, BoxSessionManager.getInstance().getCurrentBox().getSerial());

        final List<String> reports = new CopyOnWriteArrayList<String>();
        // The callback is set on a link that is already open.
        SerialConnection.getInstance().setCallback(new ConnectionListener() {
            public void onConnected() { reports.add("connected"); }
            public void onDisconnected() { reports.add("disconnected"); }
            public void onConnectionFailed() { reports.add("failed"); }
            public void onRead(byte[] data) { }
        });
        // No wait is needed here: the open link is reported to a newly set callback at once.
        assertEquals("[connected]", reports.toString());
        // Stopping the box powers the reader off and reports the link as disconnected.
        BoxSessionManager.getInstance().stopCurrentBox();
        caller.await(() -> !serial.poweredOn());
        assertTrue(reports.contains("disconnected"));

        // the next trade powers it on again; the reader pulled off the driver: the link reports its loss
        caller.open(trade(200));
        openSwipeCard();
        // The reports are cleared only after the second connection, so only the unplug's report
        // counts.
        reports.clear();
        serial.unplug();
        caller.await(() -> reports.contains("disconnected"));
        assertFalse(BoxSessionManager.getInstance().getCurrentBox().isReady());
    }

    /** A card sale on the S300: the PIN typed on the shuffled keyboard, RSA-encrypted in the trade. */
    @Test
    public void sale() throws Exception {
        caller.open(trade(1234).putExtra("outTradeNo", "S300-1"));
        openSwipeCard();
        MerchantCaller.typePin(caller.open(PinpadPasswordInputActivity.class), serial.card.pin);
        MerchantCaller.sign(caller.open(SignatureActivity.class));
        caller.open(PayingActivity.class);
        caller.open(TransactionSignOrderActivity.class).findViewById(R.id.btn_titlebar_back).performClick();
        JSONObject result = caller.result();
        assertTrue(result.toString(), result.getBoolean("paySuccess"));
        assertEquals("S300-1", result.getString("outTradeNo"));
        JsonObject trade = caller.platform.orders.get(result.getString("tradeNo")).getAsJsonObject("trade");
        assertEquals(UDID, trade.get("deviceId").getAsString());
        // the PIN block (ISO 9564-2) of the typed PIN, RSA-encrypted with the app's public key: the platform's key opens it
        String key = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("cashbox.stub.data", PaymentPlatform.DATA_FILE))), StandardCharsets.UTF_8))
                .getAsJsonObject().get("rsaPrivateKey").getAsString();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(ByteUtils.hexString2ByteArray(key))));
        // The expected block is 2, the PIN length 6, the PIN, then F padding to 16 hex digits. For
        // example, PIN 123456 gives 26123456ffffffff.
        assertEquals("26" + serial.card.pin + "ffffffff",
                ByteUtils.byteArray2HexString(rsa.doFinal(ByteUtils.hexString2ByteArray(trade.get("pin").getAsString()))));
    }

    /** The swipe screen, opened once the box's authorisation has settled (Android takes a moment to launch a screen). */
    private void openSwipeCard() throws Exception {
        // The swipe screen is opened only once a box exists and is running, or it would start
        // without a reader.
        caller.await(() -> BoxSessionManager.getInstance().getCurrentBox() != null && BoxSessionManager.getInstance().getCurrentBox().isRunning());
        caller.open(SwipeCardActivity.class);
    }

    private Intent trade(long amount) throws InterruptedException {
        MerchantCaller.debounce();
        return caller.login("trade").putExtra("apiKey", "tdr-demo-key-0005").putExtra("payType", 1).putExtra("tradeType", 1)
                .putExtra("orderAmount", amount).putExtra("appCode", "2001001");
    }
}
