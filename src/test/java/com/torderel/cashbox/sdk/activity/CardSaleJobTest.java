/*
 * Drives card trades end to end under Robolectric through MerchantCaller. Each test starts
 * LoginActivity with a trade intent, then opens each screen the app starts, in the order it starts
 * them, and reads the JSON the callback receives. It then checks the orders on the platform object
 * shared through caller.platform. setUp drops leftover box state, binds the callback, registers
 * the print service, switches on a Bluetooth box and logs in, so every test begins logged in with
 * that box. The helpers sale, authoriseBoxIfAsked and trade are shared by the tests; trade sleeps
 * before building each intent.
 */
package com.torderel.cashbox.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torderel.cashbox.sdk.R;
import com.torderel.stub.box.BluetoothBox;
import com.torderel.stub.print.PrintService;
import com.torderel.stub.server.CardServices;
import com.torderel.stub.server.PaymentPlatform;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Card sale and card void on a bound 602 box, from LoginActivity through the screens to the result. */
@RunWith(RobolectricTestRunner.class)
public class CardSaleJobTest {

    /**
     * KEY is the apiKey setUp logs in with; UDID is the box's device id, which cardSale expects as
     * the trade's deviceId and cardVoid as the result's terminalId.
     */
    private static final String KEY = "tdr-demo-key-0003";
    private static final String UDID = "00000000013200000003";

    private MerchantCaller caller;
    /**
     * Tests change fields of box.card before a trade to choose the card the box reads: chip or
     * magstripe, PAN, sequence number.
     */
    private BluetoothBox box;
    /**
     * Collects print jobs; cardSale waits on its job count.
     */
    private PrintService printer;

    @Before
    public void setUp() throws Exception {
        // Runs before the MerchantCaller is built, so the box and Bluetooth singletons a previous
        // test left behind are gone before the new service binds.
        MerchantCaller.dropBoxAndBluetooth();
        // Each round of caller.await advances the main looper by 20 ms.
        caller = new MerchantCaller(20);
        printer = PrintService.register(caller.app);
        box = BluetoothBox.fromSettings(UDID).switchOn(caller.app);
        // Any status other than 2001 fails setUp, so no test runs a trade without a login.
        assertEquals(2001, caller.logIn(KEY).getInt("status"));
    }

    @Test
    public void cardSale() throws Exception {
        // tradeType 1 with amount 1234 fen; the platform's trade JSON later carries them as "1"
        // and "1234".
        caller.open(trade(1, 1234).putExtra("outTradeNo", "M-0001"));
        authoriseBoxIfAsked();
        // Each open waits for the next started activity and asserts its class, so these lines must
        // follow the exact order in which the app starts the screens.
        caller.open(SwipeCardActivity.class);
        caller.open(PinpadPasswordInputActivity.class);
        MerchantCaller.sign(caller.open(SignatureActivity.class));
        caller.open(PayingActivity.class);
        // The receipt screen's intent carries the platform's order number and the masked card
        // number.
        TransactionSignOrderActivity receipt = caller.open(TransactionSignOrderActivity.class);
        String orderNo = receipt.getIntent().getStringExtra("order_no");
        assertEquals("622848******0018", receipt.getIntent().getStringExtra("card_no"));
        // Waits with the looper running until the print service holds two jobs, and only then
        // presses back.
        caller.await(() -> printer.jobs.size() == 2);
        receipt.findViewById(R.id.btn_titlebar_back).performClick();
        // result() only counts results added after it is called, so the answer to the back press
        // must arrive while it runs the looper.
        JSONObject result = caller.result();
        assertTrue(result.getBoolean("paySuccess"));
        assertEquals(orderNo, result.getString("tradeNo"));
        assertEquals("M-0001", result.getString("outTradeNo"));

        // the trade JSON as the platform decrypted it: a magstripe card with the box's PIN block
        JsonObject order = caller.platform.orders.get(orderNo);
        assertEquals("paid", order.get("state").getAsString());
        JsonObject trade = order.getAsJsonObject("trade");
        assertEquals(UDID, trade.get("deviceId").getAsString());
        assertEquals("622848******0018", trade.get("cardNo").getAsString());
        // The track is expected as 32 hex characters and the PIN block as 16.
        assertTrue(trade.get("track").getAsString().matches("[0-9a-f]{32}"));
        assertTrue(trade.get("pin").getAsString().matches("[0-9a-f]{16}"));
        assertEquals("1234", trade.get("amount").getAsString());
        assertEquals("1", trade.get("tradeType").getAsString());
        assertEquals("2", trade.get("paymentMethod").getAsString());
        // The trade's randomNum must be the one the platform stored on the order.
        assertEquals(order.get("randomNum").getAsString(), trade.get("randomNum").getAsString());
        assertEquals("M-0001", trade.get("outTradeNo").getAsString());
        assertEquals("android", trade.get("clientType").getAsString());
        // imageUrl must name an image CardServices received, so the signature was uploaded before
        // the trade.
        assertNotNull(CardServices.images.get(trade.get("imageUrl").getAsString()));
        // A magstripe read sends no dcData; cardVoid sets the card to chip and expects it.
        assertFalse(trade.has("dcData"));
    }

    @Test
    public void cardVoid() throws Exception {
        // With ic set, the sale carries dcData and iccPanSeqNum "01".
        box.card.ic = true;
        String orderNo = sale(2000);
        JsonObject sale = caller.platform.orders.get(orderNo).getAsJsonObject("trade");
        assertTrue(sale.get("dcData").getAsString().length() > 0);
        assertEquals("01", sale.get("iccPanSeqNum").getAsString());
        assertTrue(sale.get("pin").getAsString().matches("[0-9a-f]{16}"));

        // A void (tradeType 3) names the sale's order through tradeNo. There is no
        // authoriseBoxIfAsked here because sale already handled any authorisation in this test.
        caller.open(trade(3, 2000).putExtra("tradeNo", orderNo).putExtra("outTradeNo", "M-0002").putExtra("customSignature", true));
        caller.open(SwipeCardActivity.class);
        caller.open(PinpadPasswordInputActivity.class);
        MerchantCaller.sign(caller.open(SignatureActivity.class));
        caller.open(PayingActivity.class);
        JSONObject result = caller.result();
        assertTrue(result.getBoolean("paySuccess"));
        assertEquals(orderNo, result.getString("tradeNo"));
        // The void reports the sale's amount negated: 2000 becomes -2000.
        assertEquals(-2000, result.getLong("amount"));
        assertEquals(UDID, result.getString("terminalId"));
        // The last callback came through onPayResult with a signature bitmap, which bitmaps
        // records.
        assertNotNull(caller.bitmaps.get(caller.bitmaps.size() - 1));
        assertEquals("voided", caller.platform.orders.get(orderNo).get("state").getAsString());
        assertEquals("3", caller.platform.orders.get(orderNo).getAsJsonObject("voidTrade").get("tradeType").getAsString());

        // the same void again: the platform refuses it
        caller.open(trade(3, 2000).putExtra("tradeNo", orderNo).putExtra("outTradeNo", "M-0003").putExtra("customSignature", true));
        caller.open(SwipeCardActivity.class);
        caller.open(PinpadPasswordInputActivity.class);
        MerchantCaller.sign(caller.open(SignatureActivity.class));
        caller.open(PayingActivity.class);
        result = caller.result();
        assertFalse(result.getBoolean("paySuccess"));
        assertEquals("26", result.getString("errorCode"));
    }

    /** Back on the swipe screen; a sale over the merchant's single limit; a trade whose answer never comes: one reversal. */
    @Test
    public void cancelLimitAndReversal() throws Exception {
        box.card.pan = null;
        caller.open(trade(1, 100).putExtra("outTradeNo", "M-0004"));
        authoriseBoxIfAsked();
        // Backing out of the swipe screen ends the trade with E1004 and paySuccess false.
        caller.open(SwipeCardActivity.class).onBackPressed();
        JSONObject result = caller.result();
        assertFalse(result.getBoolean("paySuccess"));
        assertEquals("E1004", result.getString("errorCode"));

        // 5000001 fen is above the merchant's single limit: the trade fails at once with E1004,
        // and no screen opens, which the next lines check.
        caller.open(trade(1, 5000001).putExtra("outTradeNo", "M-0005"));
        result = caller.result();
        assertFalse(result.getBoolean("paySuccess"));
        assertEquals("E1004", result.getString("errorCode"));
        // Waits until await has closed the finished LoginActivity before reading the toast.
        caller.await(() -> caller.screen(LoginActivity.class) == null);
        assertEquals(caller.app.getString(R.string.over_single_morethan_singleamt),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString());
        assertNull(shadowOf(caller.app).peekNextStartedActivity());

        // Prefixing the PAN with NO_ANSWER_BIN makes CardServices give no answer. The app reports
        // 1004, shows the third upload tip, and the platform ends up with the order reversed.
        box.card.pan = CardServices.NO_ANSWER_BIN + "0000000018";
        caller.open(trade(1, 300).putExtra("outTradeNo", "M-0006").putExtra("customSignature", true));
        caller.open(SwipeCardActivity.class);
        caller.open(PinpadPasswordInputActivity.class);
        MerchantCaller.sign(caller.open(SignatureActivity.class));
        PayingActivity paying = caller.open(PayingActivity.class);
        result = caller.result();
        assertFalse(result.getBoolean("paySuccess"));
        assertEquals("1004", result.getString("errorCode"));
        assertEquals(View.VISIBLE, paying.findViewById(R.id.tv_upload_data_tip3).getVisibility());
        // String.valueOf on a JSON string element keeps its quotes, so "M-0006" is compared as
        // "\"M-0006\"".
        JsonObject order = caller.platform.orders.values().stream()
                .filter(o -> String.valueOf(o.get("outTradeNo")).equals("\"M-0006\"")).findFirst().get();
        assertEquals("reversed", order.get("state").getAsString());
    }

    /**
     * A chip answer without the card number (5A) fails the read and the swipe starts again; a chip card without a PAN
     * sequence number (5F34) pays.
     */
    @Test
    public void chipDataWithoutPanOrSequenceNumber() throws Exception {
        box.card.ic = true;
        // The chip answer leaves out the PAN, so the first read fails, and there is no PAN
        // sequence number either.
        box.card.panInIcAnswer = false;
        box.card.panSequence = null;
        caller.open(trade(1, 800).putExtra("outTradeNo", "M-0007").putExtra("customSignature", true));
        authoriseBoxIfAsked();
        caller.open(SwipeCardActivity.class);
        String failed = caller.app.getString(R.string.toastbox_failure);
        // Waits for the read-failure toast before restoring the PAN; set any earlier, the first
        // read would already pass.
        caller.await(() -> shadowOf(caller.app).getShownToasts().stream().anyMatch(toast -> failed.equals(
                ((TextView) toast.getView().findViewById(R.id.tv_toast_box)).getText().toString())));
        // The swipe starts again and now reads the PAN, so the PIN pad opens.
        box.card.panInIcAnswer = true;
        caller.open(PinpadPasswordInputActivity.class);
        MerchantCaller.sign(caller.open(SignatureActivity.class));
        caller.open(PayingActivity.class);
        JSONObject result = caller.result();
        assertTrue(result.toString(), result.getBoolean("paySuccess"));
        JsonObject trade = caller.platform.orders.get(result.getString("tradeNo")).getAsJsonObject("trade");
        assertEquals("622848******0018", trade.get("cardNo").getAsString());
        assertFalse(trade.has("iccPanSeqNum"));
    }

    /** The signature upload fails on both tries: the sale goes on without the image. */
    @Test
    public void signatureUploadFails() throws Exception {
        // The platform is shared across tests, so the original upload handler is read by
        // reflection and restored in the finally block.
        Map<String, PaymentPlatform.Handler> handlers = ReflectionHelpers.getField(caller.platform, "handlers");
        PaymentPlatform.Handler upload = handlers.get("uploadFile.htm");
        // the retry follows at once: it is another upload, not a duplicate of the first
        caller.platform.register("uploadFile.htm", call -> PaymentPlatform.fail(2, "upload failed"));
        try {
            // The sale still pays, and its order has no signImage.
            assertFalse(caller.platform.orders.get(sale(600)).has("signImage"));
        } finally {
            caller.platform.register("uploadFile.htm", upload);
        }
    }

    /** A paid sale of amount fen with the box's card; returns its order number. */
    private String sale(long amount) throws Exception {
        // outTradeNo is built from the amount, for example sale(2000) gives "M-S2000".
        caller.open(trade(1, amount).putExtra("outTradeNo", "M-S" + amount).putExtra("customSignature", true));
        authoriseBoxIfAsked();
        caller.open(SwipeCardActivity.class);
        caller.open(PinpadPasswordInputActivity.class);
        MerchantCaller.sign(caller.open(SignatureActivity.class));
        caller.open(PayingActivity.class);
        JSONObject result = caller.result();
        assertTrue(result.toString(), result.getBoolean("paySuccess"));
        return result.getString("tradeNo");
    }

    /** The box is not yet authorised in this run: the app asks for it (one bound 602 box: found and connected). */
    private void authoriseBoxIfAsked() throws Exception {
        // peekNextStartedActivity leaves the intent queued, so the following open call still finds
        // it.
        caller.await(() -> shadowOf(caller.app).peekNextStartedActivity() != null);
        // Anything other than DeviceAuthActivity stays queued for the caller's
        // open(SwipeCardActivity.class).
        if (DeviceAuthActivity.class.getName().equals(shadowOf(caller.app).peekNextStartedActivity().getComponent().getClassName())) {
            caller.open(DeviceAuthActivity.class);
            // Once the screen finishes, await hands its result to LoginActivity and drops it from
            // the screens.
            caller.await(() -> caller.screen(DeviceAuthActivity.class) == null);
        }
    }

    private Intent trade(int tradeType, long amount) throws InterruptedException {
        // Without this pause, RequestSender would drop a trade request equal to one sent in the
        // last 500 ms.
        MerchantCaller.debounce();
        return caller.login("trade").putExtra("payType", 1).putExtra("tradeType", tradeType).putExtra("orderAmount", amount)
                .putExtra("appCode", "2001001");
    }
}
