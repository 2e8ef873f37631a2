package com.torderel.cashbox.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Headers;
import com.torderel.cashbox.sdk.R;
import com.torderel.openplatform.network.cookie.CookieManager;
import com.torderel.stub.server.QrPayServices;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Alipay (payType 5) and WeChat (payType 3) QR pay through QRCodePayActivity against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QrPayJobTest {

    private MerchantCaller caller;
    private QRCodePayActivity screen;

    /** The merchant app binds PayService and registers its callback; the merchant's session cookie is held as after a login. */
    @Before
    public void bindAndLogIn() throws Exception {
        // A tick of 0 means waits only run what is already due; looper time moves only through
        // step() and idleFor.
        caller = new MerchantCaller(0);
        // The first merchant's session cookie is set directly instead of going through a login.
        CookieManager.getInstance().updateFromResponse(Headers.of("Set-Cookie", "tpfToken=" + caller.platform.openSession(caller.platform.merchants().get(0))));
    }

    @Test
    public void alipayPaid() throws Exception {
        JSONObject paid = payByCustomer(5);
        assertEquals("ALIPAY_QR", paid.getString("transType"));
    }

    @Test
    public void wechatPaid() throws Exception {
        JSONObject paid = payByCustomer(3);
        assertEquals("WEIXIN_QR", paid.getString("transType"));
        assertEquals("10001", paid.getString("merchantNo"));
    }

    @Test
    public void cancelledByBack() throws Exception {
        String picUrl = open(5, "QR-BACK");
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        JSONObject cancelled = caller.result();
        assertEquals("E1004", cancelled.getString("errorCode"));
        assertEquals(screen.getString(R.string.trading_canceled), cancelled.getString("errorMsg"));
        assertTrue(screen.isFinishing());
        // The cancel is checked on the platform side, too, as the order's tradeStatus.
        assertEquals(2, caller.platform.orders.get(tradeNo(picUrl)).get("tradeStatus").getAsInt());
    }

    /** Polled every 10 s while waiting; no payment within 540 s: the timeout message, the cancel, the error result. */
    @Test
    public void pollingAndTimeoutRules() throws Exception {
        open(3, "QR-LATE");
        // The first query is logged at open; after 9 more seconds there is still only one.
        assertEquals(1, logged("微信查询查询查询"));
        step(9);
        assertEquals(1, logged("微信查询查询查询"));
        step(1);
        // At 10 s the second poll runs.
        caller.await(() -> logged("等待扫码") == 2);
        assertFalse(screen.isFinishing());
        // 9 + 1 + 535 = 545 s on the looper clock, past the 540 s limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(535));
        Dialog timeout = ShadowDialog.getLatestDialog();
        assertTrue(timeout.isShowing());
        assertEquals(screen.getString(R.string.qrcode_pay_trans_timeout),
                ((TextView) timeout.findViewById(R.id.tv_dialog_message)).getText().toString());
        timeout.findViewById(R.id.btn_dialog_positive).performClick();
        JSONObject cancelled = caller.result();
        assertEquals("E1004", cancelled.getString("errorCode"));
        assertTrue(screen.isFinishing());
    }

    /** From the merchant's trade of 5.00 to the paid result: the QR shown, the customer's scan seen, then the pay. */
    private JSONObject payByCustomer(int payType) throws Exception {
        String picUrl = open(payType, "QR-" + payType);
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_qrcode)).getDrawable());
        String code = QrPayServices.scan(picUrl);
        // Lets the next poll run and see the scan.
        step(10);
        caller.await(() -> logged("等待支付") == 1);
        assertFalse(screen.isFinishing());
        QrPayServices.customer(caller.platform.baseUrl(), "pay", code);
        // The poll after the customer pays brings the paid result.
        step(10);
        JSONObject paid = caller.result();
        assertTrue(paid.getBoolean("paySuccess"));
        assertEquals("QR-" + payType, paid.getString("outTradeNo"));
        // Equal to the orderAmount of 500 given in open().
        assertEquals(500, paid.getLong("totalFee"));
        assertEquals(tradeNo(picUrl), paid.getString("tradeNo"));
        assertTrue(screen.isFinishing());
        return paid;
    }

    /** The merchant app starts LoginActivity for a QR trade; QRCodePayActivity opens, places the order and shows the QR. */
    private String open(int payType, String outTradeNo) throws Exception {
        // Cleared so logged() counts start at zero for this trade.
        ShadowLog.clear();
        caller.open(caller.login("trade").putExtra("payType", payType).putExtra("orderAmount", 500L)
                .putExtra("outTradeNo", outTradeNo).putExtra("appCode", "APP-1"));
        screen = caller.open(QRCodePayActivity.class);
        // The query log matches by substring, so the WeChat entry counted at 468 also ends this
        // wait.
        caller.await(() -> screen.countDownTimer != null && logged("查询查询查询") == 1);
        return ((AbstractPayHandler) QRCodePayActivity.qrHandler).picUrl;
    }

    /** Lets the looper clock run for that many seconds, in real time apart from the last poll (the app drops a repeat within 0.5 s). */
    private void step(int seconds) throws Exception {
        // Waits out the 500 ms repeat window first, so the poll that comes due at the end of the
        // step is not dropped as a repeat.
        MerchantCaller.debounce();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The stand-in's trade number, as its picture's name. */
    private static String tradeNo(String picUrl) {
        // The last path segment minus its last 4 characters (a dot and a 3-letter extension), e.g.
        // ".../T42.png" gives "T42".
        return picUrl.substring(picUrl.lastIndexOf('/') + 1, picUrl.length() - 4);
    }

    private static int logged(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Counts entries that contain the text, not entries equal to it.
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }
}
