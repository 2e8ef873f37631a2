/*
 * Robolectric tests of barcode pay (payType 2): the customer code shown to the camera stub is
 * scanned, paid and reversed. LoginActivity starts the scanner for result, and the tests hand its
 * result back by hand. A refused code and a scan cancelled with the back button must end in their
 * error codes. openScanner and returnScan share login and scan, so they must be called in that
 * order for each trade.
 */
package com.torderel.cashbox.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torderel.cashbox.sdk.R;
import com.torderel.stub.camera.CustomerCode;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** WeChat barcode pay (payType 2) from the scanned customer code, its reversal, and cancelling the scan. */
@RunWith(RobolectricTestRunner.class)
public class BarcodePayJobTest {

    private MerchantCaller caller;
    /**
     * The LoginActivity of the latest trade, replaced by each trade call.
     */
    private LoginActivity login;
    /**
     * The scanner request LoginActivity made, needed to feed the scanner's result back.
     */
    private ShadowActivity.IntentForResult scan;

    @Before
    public void bindAndLogIn() throws Exception {
        caller = new MerchantCaller(0);
        assertEquals(2001, caller.logIn(caller.platform.merchants().get(0).apiKey).getInt("status"));
    }

    @Test
    public void scannedCodeIsPaidAndReversedOnce() throws Exception {
        // The camera stub shows this customer code, so the scanner reads it on opening and
        // finishes with it.
        CustomerCode.holdUp(caller.app, "134567890123456789");
        MipcaCaptureActivity scanner = openScanner("ORD-1");
        JSONObject paid = returnScan(scanner);
        assertTrue(paid.getBoolean("paySuccess"));
        assertEquals("ORD-1", paid.getString("outTradeNo"));

        // tradeType 3 reverses the paid trade by its tradeNo, and the reply must name the same
        // trade.
        Intent reversal = new Intent().putExtra("tradeType", 3).putExtra("tradeNo", paid.getString("tradeNo"));
        trade(reversal);
        JSONObject reversed = caller.result();
        assertTrue(reversed.getBoolean("paySuccess"));
        assertEquals(paid.getString("tradeNo"), reversed.getString("tradeNo"));
        // A second reversal of the same trade must fail, so a trade is reversed only once.
        trade(reversal);
        assertFalse(caller.result().getBoolean("paySuccess"));
    }

    @Test
    public void refusedCodeAndCancelledScanEndInErrors() throws Exception {
        // A code the platform refuses ends the pay with AUTH_CODE_INVALID.
        CustomerCode.holdUp(caller.app, "990000000000000001");
        MipcaCaptureActivity scanner = openScanner("ORD-2");
        JSONObject refused = returnScan(scanner);
        assertFalse(refused.getBoolean("paySuccess"));
        assertEquals("AUTH_CODE_INVALID", refused.getString("errorCode"));

        scanner = openScanner("ORD-3");
        // The title-bar back button cancels the scan, which reaches the caller as E1004.
        scanner.findViewById(R.id.btn_titlebar_back).performClick();
        JSONObject cancelled = returnScan(scanner);
        assertFalse(cancelled.getBoolean("paySuccess"));
        assertEquals("E1004", cancelled.getString("errorCode"));
    }

    /** The merchant app starts LoginActivity for a WeChat barcode trade (payType 2), not within RequestSender's 500 ms. */
    private void trade(Intent extras) throws InterruptedException {
        MerchantCaller.debounce();
        login = caller.open(extras.putExtra("method_name", "trade").putExtra("payType", 2).putExtra("appCode", "APP-1"));
    }

    /** A sale of 1.00: once the login is checked, LoginActivity opens the scanner (request 1). */
    private MipcaCaptureActivity openScanner(String outTradeNo) throws Exception {
        trade(new Intent().putExtra("tradeType", 1).putExtra("orderAmount", 100L).putExtra("outTradeNo", outTradeNo));
        // Waits for LoginActivity to start the scanner for result, which it does only after the
        // login check passes.
        scan = caller.await(() -> shadowOf(login).getNextStartedActivityForResult());
        assertEquals(1, scan.requestCode);
        return Robolectric.buildActivity(MipcaCaptureActivity.class, scan.intent).setup().get();
    }

    /** The scanner's result goes back to LoginActivity (the system's part); the job's result reaches the caller. */
    private JSONObject returnScan(MipcaCaptureActivity scanner) throws Exception {
        // The scanner must already be finishing with its result set.
        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent are passed to LoginActivity by hand, as the system
        // would, so LoginActivity can finish the job.
        shadowOf(login).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return caller.result();
    }
}
