package com.torderel.cashbox.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.cashbox.sdk.service.SignBitmap;
import com.torderel.cashbox.sdk.service.TORDERELInterface;
import com.torderel.cashbox.sdk.service.TORDERELResultInterfaceStub;
import com.torderel.stub.camera.CustomerCode;
import com.torderel.stub.server.PaymentPlatform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/** Job 8: WeChat barcode pay (payType 2) from the scanned customer code, its reversal, and cancelling the scan. */
@RunWith(RobolectricTestRunner.class)
public class BarcodePayJobTest {

    /** The merchant app's callback on PayService. */
    static class MerchantCallback extends TORDERELResultInterfaceStub {
        final List<String> results = new ArrayList<String>();

        @Override
        public void onPayResult(String payResult) {
            results.add(payResult);
        }

        @Override
        public void onPayResult(String payResult, SignBitmap signBitmap) {
            results.add(payResult);
        }

        @Override
        public void onAuthResult(String authResult) {
            results.add(authResult);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    private static PaymentPlatform platform;
    private final MerchantCallback callback = new MerchantCallback();
    private ServiceController<PayService> payService;
    private int startId;
    private LoginActivity login;
    private ShadowActivity.IntentForResult scan;

    @BeforeClass
    public static void startPlatform() {
        platform = PaymentPlatform.shared();
    }

    @Before
    public void bindAndLogIn() throws Exception {
        payService = Robolectric.buildService(PayService.class).create();
        ((TORDERELInterface) payService.get().onBind(new Intent())).setResultCallback(callback);
        Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("method_name", "auth")
                .putExtra("apiKey", platform.merchants().get(0).apiKey)).setup();
        assertEquals(2001, awaitResult().getInt("status"));
    }

    @Test
    public void scannedCodeIsPaidAndReversedOnce() throws Exception {
        CustomerCode.holdUp(RuntimeEnvironment.getApplication(), "134567890123456789");
        MipcaCaptureActivity scanner = openScanner("ORD-1");
        JSONObject paid = returnScan(scanner);
        assertTrue(paid.getBoolean("paySuccess"));
        assertEquals("ORD-1", paid.getString("outTradeNo"));
        assertEquals(100, paid.getLong("totalFee"));

        Intent reversal = new Intent().putExtra("tradeType", 3).putExtra("tradeNo", paid.getString("tradeNo"));
        trade(reversal);
        JSONObject reversed = awaitResult();
        assertTrue(reversed.getBoolean("paySuccess"));
        assertEquals(paid.getString("tradeNo"), reversed.getString("tradeNo"));
        trade(reversal);
        assertFalse(awaitResult().getBoolean("paySuccess"));
    }

    @Test
    public void refusedCodeAndCancelledScanEndInErrors() throws Exception {
        CustomerCode.holdUp(RuntimeEnvironment.getApplication(), "990000000000000001");
        MipcaCaptureActivity scanner = openScanner("ORD-2");
        JSONObject refused = returnScan(scanner);
        assertFalse(refused.getBoolean("paySuccess"));
        assertEquals("AUTH_CODE_INVALID", refused.getString("errorCode"));

        scanner = openScanner("ORD-3");
        scanner.findViewById(R.id.btn_titlebar_back).performClick();
        JSONObject cancelled = returnScan(scanner);
        assertFalse(cancelled.getBoolean("paySuccess"));
        assertEquals("E1004", cancelled.getString("errorCode"));
    }

    /** The merchant app starts LoginActivity for a WeChat barcode trade (payType 2), not within RequestSender's 500 ms. */
    private void trade(Intent extras) throws InterruptedException {
        Thread.sleep(500);
        login = Robolectric.buildActivity(LoginActivity.class, extras.putExtra("method_name", "trade").putExtra("payType", 2)
                .putExtra("appCode", "APP-1")).setup().get();
    }

    /** A sale of 1.00: once the login is checked, LoginActivity opens the scanner (request 1). */
    private MipcaCaptureActivity openScanner(String outTradeNo) throws Exception {
        trade(new Intent().putExtra("tradeType", 1).putExtra("orderAmount", 100L).putExtra("outTradeNo", outTradeNo));
        for (long end = System.currentTimeMillis() + 10000; (scan = shadowOf(login).getNextStartedActivityForResult()) == null; ) {
            assertTrue("no scanner opened", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, scan.requestCode);
        return Robolectric.buildActivity(MipcaCaptureActivity.class, scan.intent).setup().get();
    }

    /** The scanner's result goes back to LoginActivity (the system's part); the job's result reaches the caller. */
    private JSONObject returnScan(MipcaCaptureActivity scanner) throws Exception {
        assertTrue(scanner.isFinishing());
        shadowOf(login).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return awaitResult();
    }

    /** Runs the main looper and PayService's started commands until the merchant's callback holds a result. */
    private JSONObject awaitResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (PayService.class.getName().equals(started.getComponent().getClassName())) {
                    payService.withIntent(started).startCommand(0, ++startId);
                }
            }
            if (!callback.results.isEmpty()) {
                return new JSONObject(callback.results.remove(0));
            }
        }
        throw new AssertionError("no result at the merchant's callback");
    }
}
