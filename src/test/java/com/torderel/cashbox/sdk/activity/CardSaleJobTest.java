package com.torderel.cashbox.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.device.DeviceAuthFragment2;
import com.torderel.cashbox.sdk.service.BoxConnectionIntentService;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.cashbox.sdk.service.SignBitmap;
import com.torderel.cashbox.sdk.service.TORDERELResultInterfaceStub;
import com.torderel.openplatform.bluetooth.LocalBluetoothManager;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.connection.BoxConnection;
import com.torderel.stub.box.BluetoothBox;
import com.torderel.stub.print.PrintService;
import com.torderel.stub.server.CardServices;
import com.torderel.stub.server.PaymentPlatform;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 5 and 6: card sale and card void on a bound 602 box, from LoginActivity through the screens to the result. */
@RunWith(RobolectricTestRunner.class)
public class CardSaleJobTest {

    private static final String KEY = "tdr-demo-key-0003";
    private static final String UDID = "00000000013200000003";

    /** The merchant app's result callback. */
    static class MerchantCallback extends TORDERELResultInterfaceStub {
        final List<JSONObject> results = new ArrayList<JSONObject>();
        final List<SignBitmap> bitmaps = new ArrayList<SignBitmap>();

        @Override
        public void onPayResult(String payResult) {
            onPayResult(payResult, null);
        }

        @Override
        public void onPayResult(String payResult, SignBitmap signBitmap) {
            bitmaps.add(signBitmap);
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
    }

    private PaymentPlatform platform;
    private Application app;
    private ServiceController<PayService> payService;
    private final MerchantCallback callback = new MerchantCallback();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
    private BluetoothBox box;
    private PrintService printer;
    private int startId;

    @Before
    public void setUp() throws Exception {
        // each test is a fresh start of the app: the box and the Bluetooth singletons of an earlier test are dropped
        ReflectionHelpers.setStaticField(LocalBluetoothManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(BoxConnection.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceAuthFragment2.class, "instance", null);
        BoxSessionManager.getInstance().stopCurrentBox();
        platform = PaymentPlatform.shared();
        app = RuntimeEnvironment.getApplication();
        payService = Robolectric.buildService(PayService.class).create();
        IBinder binder = payService.get().onBind(new Intent(app, PayService.class));
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.torderel.cashbox.sdk.service.TORDERELInterface");
        data.writeStrongBinder(callback);
        binder.transact(IBinder.FIRST_CALL_TRANSACTION + 2, data, reply, 0);
        reply.readException();
        printer = PrintService.register(app);
        box = BluetoothBox.fromSettings(UDID).switchOn(app);
        open(login("auth").putExtra("apiKey", KEY));
        assertEquals(2001, result().getInt("status"));
    }

    @Test
    public void cardSale() throws Exception {
        open(trade(1, 1234).putExtra("outTradeNo", "M-0001"));
        authoriseBoxIfAsked();
        open(SwipeCardActivity.class);
        open(PinpadPasswordInputActivity.class);
        sign(open(SignatureActivity.class));
        open(PayingActivity.class);
        TransactionSignOrderActivity receipt = open(TransactionSignOrderActivity.class);
        String orderNo = receipt.getIntent().getStringExtra("order_no");
        assertEquals("622848******0018", receipt.getIntent().getStringExtra("card_no"));
        await(() -> printer.jobs.size() == 2);
        receipt.findViewById(R.id.btn_titlebar_back).performClick();
        JSONObject result = result();
        assertTrue(result.getBoolean("paySuccess"));
        assertEquals(orderNo, result.getString("tradeNo"));
        assertEquals("M-0001", result.getString("outTradeNo"));

        // the trade JSON as the platform decrypted it: a magstripe card with the box's PIN block
        JsonObject order = platform.orders.get(orderNo);
        assertEquals("paid", order.get("state").getAsString());
        JsonObject trade = order.getAsJsonObject("trade");
        assertEquals(UDID, trade.get("deviceId").getAsString());
        assertEquals("622848******0018", trade.get("cardNo").getAsString());
        assertTrue(trade.get("track").getAsString().matches("[0-9a-f]{32}"));
        assertTrue(trade.get("pin").getAsString().matches("[0-9a-f]{16}"));
        assertEquals("1234", trade.get("amount").getAsString());
        assertEquals("1", trade.get("tradeType").getAsString());
        assertEquals("2", trade.get("paymentMethod").getAsString());
        assertEquals(order.get("randomNum").getAsString(), trade.get("randomNum").getAsString());
        assertEquals("M-0001", trade.get("outTradeNo").getAsString());
        assertEquals("android", trade.get("clientType").getAsString());
        assertNotNull(CardServices.images.get(trade.get("imageUrl").getAsString()));
        assertFalse(trade.has("dcData"));
    }

    @Test
    public void cardVoid() throws Exception {
        box.card.ic = true;
        String orderNo = sale(2000);
        JsonObject sale = platform.orders.get(orderNo).getAsJsonObject("trade");
        assertTrue(sale.get("dcData").getAsString().length() > 0);
        assertEquals("01", sale.get("iccPanSeqNum").getAsString());
        assertTrue(sale.get("pin").getAsString().matches("[0-9a-f]{16}"));

        open(trade(3, 2000).putExtra("tradeNo", orderNo).putExtra("outTradeNo", "M-0002").putExtra("customSignature", true));
        open(SwipeCardActivity.class);
        open(PinpadPasswordInputActivity.class);
        sign(open(SignatureActivity.class));
        open(PayingActivity.class);
        JSONObject result = result();
        assertTrue(result.getBoolean("paySuccess"));
        assertEquals(orderNo, result.getString("tradeNo"));
        assertEquals(-2000, result.getLong("amount"));
        assertEquals(UDID, result.getString("terminalId"));
        assertNotNull(callback.bitmaps.get(callback.bitmaps.size() - 1));
        assertEquals("voided", platform.orders.get(orderNo).get("state").getAsString());
        assertEquals("3", platform.orders.get(orderNo).getAsJsonObject("voidTrade").get("tradeType").getAsString());

        // the same void again: the platform refuses it
        open(trade(3, 2000).putExtra("tradeNo", orderNo).putExtra("outTradeNo", "M-0003").putExtra("customSignature", true));
        open(SwipeCardActivity.class);
        open(PinpadPasswordInputActivity.class);
        sign(open(SignatureActivity.class));
        open(PayingActivity.class);
        result = result();
        assertFalse(result.getBoolean("paySuccess"));
        assertEquals("26", result.getString("errorCode"));
    }

    /** Back on the swipe screen; a sale over the merchant's single limit; a trade whose answer never comes: one reversal. */
    @Test
    public void cancelLimitAndReversal() throws Exception {
        box.card.pan = null;
        open(trade(1, 100).putExtra("outTradeNo", "M-0004"));
        authoriseBoxIfAsked();
        open(SwipeCardActivity.class).onBackPressed();
        JSONObject result = result();
        assertFalse(result.getBoolean("paySuccess"));
        assertEquals("E1004", result.getString("errorCode"));

        open(trade(1, 5000001).putExtra("outTradeNo", "M-0005"));
        await(() -> screen(LoginActivity.class) == null);
        assertEquals(app.getString(R.string.over_single_morethan_singleamt),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString());
        assertNull(shadowOf(app).peekNextStartedActivity());

        box.card.pan = CardServices.NO_ANSWER_BIN + "0000000018";
        open(trade(1, 300).putExtra("outTradeNo", "M-0006").putExtra("customSignature", true));
        open(SwipeCardActivity.class);
        open(PinpadPasswordInputActivity.class);
        sign(open(SignatureActivity.class));
        PayingActivity paying = open(PayingActivity.class);
        result = result();
        assertFalse(result.getBoolean("paySuccess"));
        assertEquals("1004", result.getString("errorCode"));
        assertEquals(View.VISIBLE, paying.findViewById(R.id.tv_upload_data_tip3).getVisibility());
        JsonObject order = platform.orders.values().stream()
                .filter(o -> String.valueOf(o.get("outTradeNo")).equals("\"M-0006\"")).findFirst().get();
        assertEquals("reversed", order.get("state").getAsString());
    }

    /** A paid sale of amount fen with the box's card; returns its order number. */
    private String sale(long amount) throws Exception {
        open(trade(1, amount).putExtra("outTradeNo", "M-S" + amount).putExtra("customSignature", true));
        authoriseBoxIfAsked();
        open(SwipeCardActivity.class);
        open(PinpadPasswordInputActivity.class);
        sign(open(SignatureActivity.class));
        open(PayingActivity.class);
        JSONObject result = result();
        assertTrue(result.toString(), result.getBoolean("paySuccess"));
        return result.getString("tradeNo");
    }

    /** The box is not yet authorised in this run: the app asks for it (one bound 602 box: found and connected). */
    private void authoriseBoxIfAsked() throws Exception {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        if (DeviceAuthActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName())) {
            open(DeviceAuthActivity.class);
            await(() -> screen(DeviceAuthActivity.class) == null);
        }
    }

    /** Draws two strokes, confirms, and after the countdown confirms as the merchant. */
    private void sign(SignatureActivity signature) throws Exception {
        for (int stroke = 0; stroke < 2; stroke++) {
            long t = SystemClock.uptimeMillis();
            signature.signView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20 + stroke * 30, 0));
            signature.signView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 60 + stroke * 30, 0));
            signature.signView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 90 + stroke * 30, 0));
        }
        assertTrue(signature.confirmSignButton.isEnabled());
        signature.confirmSignButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4300));
        assertEquals(View.VISIBLE, signature.merchantConfirmButton.getVisibility());
        signature.merchantConfirmButton.performClick();
    }

    private Intent login(String method) {
        return new Intent(app, LoginActivity.class).putExtra("method_name", method);
    }

    private Intent trade(int tradeType, long amount) throws InterruptedException {
        Thread.sleep(600); // RequestSender drops a request equal to one sent in the last 500 ms
        return login("trade").putExtra("payType", 1).putExtra("tradeType", tradeType).putExtra("orderAmount", amount)
                .putExtra("appCode", "2001001");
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

    /** Runs the main looper, closes finished screens (handing their result to the screen below), runs started services. */
    private void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (ActivityController<? extends Activity> s : new ArrayList<ActivityController<? extends Activity>>(screens)) {
                if (s.get().isFinishing()) {
                    screens.remove(s);
                    s.pause().stop().destroy();
                    if (s.get() instanceof DeviceAuthActivity) {
                        Activity caller = screen(LoginActivity.class);
                        shadowOf(caller).receiveResult(s.get().getIntent(), shadowOf(s.get()).getResultCode(), shadowOf(s.get()).getResultIntent());
                    }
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
