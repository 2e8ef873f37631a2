/*
 * Drives the receipt flow from order lookup to printing and bill sending under Robolectric. Each
 * test seeds the stub platform with a signed card order and has the merchant caller start a query
 * through LoginActivity. The receipt screen that opens is then checked for its visible text, for
 * the jobs the stub print service receives, for the result returned to the caller, and for how its
 * bill dialog checks and sends addresses. Setup registers the printer and logs in first, so every
 * query runs with a live session.
 */
package com.torderel.cashbox.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torderel.cashbox.sdk.R;
import com.torderel.stub.print.PrintService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Query an order into the receipt screen, print both copies on the print service, send the bill. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptJobTest {

    /**
     * Built fresh for each test; its platform field holds the merchant list and the orders map
     * that putOrder writes and the assertions read back.
     */
    private MerchantCaller caller;
    /**
     * Stub print service registered on the application; jobs grows by one per printed copy,
     * text(i) reads copy i, and outOfPaper makes printing stop.
     */
    private PrintService printer;

    /**
     * Logs in with the API key of the first merchant the platform lists; any status but 2001 fails
     * the test before an order is queried.
     */
    @Before
    public void bindAndLogIn() throws Exception {
        printer = PrintService.register(RuntimeEnvironment.getApplication());
        caller = new MerchantCaller(0);
        assertEquals(2001, caller.logIn(caller.platform.merchants().get(0).apiKey).getInt("status"));
    }

    /**
     * A sale (tradeType 1) must show its fields on screen, print both copies in order and come
     * back as a successful result; an unknown order number must then open nothing.
     */
    @Test
    public void queriedSaleIsShownPrintedInBothCopiesAndReturned() throws Exception {
        String orderNo = putOrder(1);
        TransactionSignOrderActivity receipt = query(orderNo);
        // Flattening every TextView under the order-info layout into one string lets each expected
        // value be checked with contains, whatever view it sits in.
        String screen = texts(receipt.findViewById(R.id.ll_order_info));
        for (String shown : new String[] {"Demo Tea House", "3600000001", "622588******1234", "000001", "123456789012",
                "2026-12-11 10:00:00", "消费", "12.34元"}) {
            assertTrue(shown + " not on " + screen, screen.contains(shown));
        }
        // First waits for the merchant copy, then advances simulated time by two seconds; exactly
        // two jobs must exist afterwards, so a missing or extra copy fails.
        caller.await(() -> printer.jobs.size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, printer.jobs.size());
        // Copies are told apart by index: job 0 is the merchant copy, job 1 the cardholder copy.
        assertTrue(printer.text(0).contains("商户存根        MERCHANT COPY\n"));
        assertTrue(printer.text(1).contains("持卡人存根       CARDHOLDER COPY\n"));
        // The order's voucherNo 000123 and amount 1234 must appear on the cardholder copy, the
        // amount as 12.34, that is divided by 100.
        assertTrue(printer.text(1).contains("凭证号 VOUCHER NO.      000123\n") && printer.text(1).contains("RMB:12.34元\n"));

        // Pressing the title-bar back button is what hands the result to the caller; tradeNo must
        // echo the queried order number.
        receipt.findViewById(R.id.btn_titlebar_back).performClick();
        JSONObject result = caller.result();
        assertTrue(result.getBoolean("paySuccess"));
        assertEquals(orderNo, result.getString("tradeNo"));

        // With an order the platform does not hold, the login screen finishes and starts no
        // receipt screen.
        LoginActivity unknown = startQuery("NO-SUCH-ORDER");
        caller.await(unknown::isFinishing);
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    /**
     * A void (tradeType 3) shows a negative amount; with the printer out of paper only the
     * merchant copy prints, even after three more seconds, and the CashBox log records the paper
     * message.
     */
    @Test
    public void voidReceiptOutOfPaperStopsAtTheMerchantCopy() throws Exception {
        printer.outOfPaper = true;
        String screen = texts(query(putOrder(3)).findViewById(R.id.ll_order_info));
        assertTrue(screen.contains("撤销") && screen.contains("-12.34元"));
        caller.await(() -> printer.jobs.size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, printer.jobs.size());
        assertTrue(ShadowLog.getLogsForTag("CashBox").stream().anyMatch(l -> l.msg.contains("缺纸")));
    }

    /**
     * The bill dialog rejects a bad phone or email before anything is recorded, stores a valid
     * pair on the order, and sends the user to login once the session is gone.
     */
    @Test
    public void billIsSentToAValidAddressOnly() throws Exception {
        String orderNo = putOrder(1);
        TransactionSignOrderActivity receipt = query(orderNo);
        // Seven digits are rejected as a phone number, and the order gains no billSentTo property.
        sendBill(receipt, "1380000", "");
        assertEquals(receipt.getString(R.string.phone_error), toast());
        assertFalse(caller.platform.orders.get(orderNo).has("billSentTo"));
        // With the phone empty, an email without a domain suffix draws email_error.
        sendBill(receipt, "", "buyer@example");
        assertEquals(receipt.getString(R.string.email_error), toast());

        sendBill(receipt, "13800000009", "buyer@example.com");
        // Sending is asynchronous: wait first for the platform to record the addresses, then for
        // the success toast; billSentTo lists the mobile before the email.
        caller.await(() -> caller.platform.orders.get(orderNo).has("billSentTo"));
        caller.await(() -> receipt.getString(R.string.sendbill_suc).equals(toast()));
        assertEquals("[\"13800000009\",\"buyer@example.com\"]", caller.platform.orders.get(orderNo).get("billSentTo").toString());

        // Dropping the platform's sessions makes the next send fail on the session, and the screen
        // starts an activity carrying login_timeout 412.
        caller.platform.dropSessions();
        sendBill(receipt, "13800000009", "");
        Intent relogin = caller.await(() -> shadowOf(receipt).getNextStartedActivity());
        assertEquals(412, relogin.getIntExtra("login_timeout", 0));
    }

    /** A card order of the first merchant as the platform recorded it (tradeType 1 sale, 3 void), with its signature. */
    private String putOrder(int tradeType) throws Exception {
        // A 240x80 image with one horizontal line, PNG-encoded and stored in Base64 as signImage,
        // gives the order a visible signature.
        BufferedImage sign = new BufferedImage(240, 80, BufferedImage.TYPE_INT_ARGB);
        sign.createGraphics().drawLine(10, 40, 230, 40);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(sign, "png", png);
        // The new serial is both orderNo and, through %3$s, the suffix of outTradeNo; merchantNo
        // is the first merchant's memberId.
        String orderNo = caller.platform.nextSerial();
        // Gson parses this relaxed JSON with unquoted keys and single-quoted strings.
        JsonObject order = JsonParser.parseString(String.format("{tradeType:%d, merchantName:'Demo Tea House', merchantNo:'%d',"
                + " orderNo:'%s', outTradeNo:'OUT-%3$s', terminalNo:'00000000013600000001', cardNo:'622588******1234',"
                + " batchNo:'000001', voucherNo:'000123', authNo:'AB1234', referNo:'123456789012', operatorNo:'01',"
                + " tradeTime:'2026-12-11 10:00:00', amount:1234, issuer:'CMB', acquirer:'UPAY', bankCode:'0308'}",
                tradeType, caller.platform.merchants().get(0).memberId, orderNo)).getAsJsonObject();
        order.addProperty("signImage", Base64.getEncoder().encodeToString(png.toByteArray()));
        // Keyed by order number in the same map the bill test checks later.
        caller.platform.orders.put(orderNo, order);
        return orderNo;
    }

    /**
     * Debounces before every launch, then opens LoginActivity with a query intent carrying
     * tradeNo.
     */
    private LoginActivity startQuery(String tradeNo) throws InterruptedException {
        MerchantCaller.debounce();
        return caller.open(caller.login("query").putExtra("tradeNo", tradeNo));
    }

    /** The merchant app queries the order; LoginActivity opens the receipt screen. */
    private TransactionSignOrderActivity query(String tradeNo) throws Exception {
        // The LoginActivity is discarded; the receipt screen it starts is returned.
        startQuery(tradeNo);
        return caller.open(TransactionSignOrderActivity.class);
    }

    private void sendBill(TransactionSignOrderActivity receipt, String mobile, String email) {
        // The right title-bar button opens the bill dialog, taken as the latest dialog; the fields
        // are filled and confirmed without waiting, so callers await any effects.
        receipt.findViewById(R.id.btn_titlebar_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_mobile)).setText(mobile);
        ((TextView) dialog.findViewById(R.id.et_email)).setText(email);
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
    }

    /**
     * Null until a toast has appeared; otherwise the text of tv_toast_message in the toast's
     * custom view.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    /**
     * Depth-first: a TextView gives its text plus a newline, a ViewGroup joins its children in
     * order, and any other view gives an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
