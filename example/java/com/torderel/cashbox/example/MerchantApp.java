package com.torderel.cashbox.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.activity.ChoiceDeviceTypeActivity;
import com.torderel.cashbox.sdk.activity.LoginActivity;
import com.torderel.cashbox.sdk.activity.NormalResultActivity;
import com.torderel.cashbox.sdk.activity.PinpadPasswordInputActivity;
import com.torderel.cashbox.sdk.activity.QRCodePayActivity;
import com.torderel.cashbox.sdk.activity.SignatureActivity;
import com.torderel.cashbox.sdk.activity.TransactionSignOrderActivity;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.cashbox.sdk.service.SignBitmap;
import com.torderel.cashbox.sdk.service.TORDERELResultInterfaceStub;
import com.torderel.cashbox.sdk.ui.widget.ShuffleNumericKeyboard;
import com.torderel.stub.box.AudioJackBox;
import com.torderel.stub.box.BluetoothBox;
import com.torderel.stub.box.SerialBox;
import com.torderel.stub.camera.CustomerCode;
import com.torderel.stub.print.PrintService;
import com.torderel.stub.server.PaymentPlatform;
import com.torderel.stub.server.QrPayServices;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Example merchant app: binds PayService, registers its result callback, starts LoginActivity with the extras given as
 * key=value arguments (plus server=URL, timeout=seconds) and prints each screen that opens and each result JSON.
 * Calls are separated by "--"; a value "last" takes that field (or the tradeNo) of the result before; a first call that
 * trades with an apiKey is preceded by its auth. The people at the till are played where a screen needs them (box type,
 * signature, receipt, result) and, with customer=pay, the customer scans and pays the QR order on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioJackBox.Speaker.class) // what the app plays goes to a box in the audio jack
public class MerchantApp {

    public static void main(String[] args) throws Exception {
        Map<String, String> opts = parse(String.join("\n", args));
        String server = opts.get("server");
        if (server == null) {
            server = PaymentPlatform.shared().baseUrl(); // the payment platform stand-in, in process
        }
        System.setProperty("cashbox.server.url", server);
        System.setProperty("merchant.args", String.join("\n", args));
        System.out.println("payment server: " + server);
        Result result = JUnitCore.runClasses(MerchantApp.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static Map<String, String> parse(String args) {
        Map<String, String> map = new HashMap<String, String>();
        for (String arg : args.split("[\\s]+")) {
            if (arg.contains("=")) {
                map.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            }
        }
        return map;
    }

    /** The merchant app's side of TORDERELResultInterface. */
    static class ResultCallback extends TORDERELResultInterfaceStub {
        int results;
        String last = "{}";

        @Override
        public void onPayResult(String payResult) {
            results++;
            last = payResult;
            System.out.println("callback onPayResult: " + payResult);
        }

        @Override
        public void onPayResult(String payResult, SignBitmap signBitmap) {
            onPayResult(payResult);
            if (signBitmap != null) {
                System.out.println("  with the signature bitmap");
            }
        }

        @Override
        public void onAuthResult(String authResult) {
            results++;
            System.out.println("callback onAuthResult: " + authResult);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    @Test
    public void run() throws Exception {
        Map<String, String> opts = parse(System.getProperty("merchant.args", ""));
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() { // the phone's media player plays any sound
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
        PrintService.register(app); // the POS printer's system service stand-in
        if (opts.containsKey("serialBox")) SerialBox.fromSettings(opts.get("serialBox")).switchOn(); // the S300 terminal's reader
        if (opts.containsKey("audioBox")) AudioJackBox.fromSettings(opts.get("audioBox")).plugIn(app); // a 31/33 box in the audio jack
        if (opts.containsKey("box")) BluetoothBox.fromSettings(opts.get("box")).switchOn(app); // a card-reader box in range
        if (opts.containsKey("payCode")) CustomerCode.holdUp(app, opts.get("payCode")); // the customer's pay code at the scanner
        Intent bind = new Intent(app, PayService.class);
        ServiceController<PayService> payService = Robolectric.buildService(PayService.class, bind).create();
        IBinder binder = payService.get().onBind(bind);
        System.out.println("versionCode: " + call(binder, 1, null).readInt());
        System.out.println("versionName: " + call(binder, 2, null).readString());
        ResultCallback callback = new ResultCallback();
        call(binder, 3, callback);

        ActivityController<Activity> merchant = Robolectric.buildActivity(Activity.class).setup();
        List<Map<String, String>> calls = calls(System.getProperty("merchant.args", ""));

        // Plays Android: runs the main looper in step with the clock, opens started screens, runs started services;
        // starts each call once the one before has ended with its result.
        List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
        Map<Activity, Activity> callers = new HashMap<Activity, Activity>();
        long end = Long.MAX_VALUE;
        int startId = 0;
        int results = 0;
        while (System.currentTimeMillis() < end) {
            if (screens.isEmpty() && shadowOf(merchant.get()).peekNextStartedActivityForResult() == null && callback.results >= results) {
                if (calls.isEmpty()) {
                    break;
                }
                Thread.sleep(600); // RequestSender drops a request equal to one sent in the last 500 ms
                merchant.get().startActivity(login(app, calls.remove(0), new JSONObject(callback.last)));
                results = callback.results + 1;
                end = System.currentTimeMillis() + 1000L * Integer.parseInt(opts.getOrDefault("timeout", "60"));
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            List<IntentForResult> started = new ArrayList<IntentForResult>();
            IntentForResult next;
            while ((next = shadowOf(merchant.get()).getNextStartedActivityForResult()) != null) {
                started.add(0, next);
            }
            for (IntentForResult s : started) {
                Activity top = screens.isEmpty() ? merchant.get() : screens.get(screens.size() - 1).get();
                Class<? extends Activity> type = Class.forName(s.intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("screen: " + type.getSimpleName());
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, s.intent);
                screens.add(screen.setup());
                if (s.requestCode >= 0) {
                    callers.put(screen.get(), top);
                }
                if (screen.get() instanceof PinpadPasswordInputActivity && opts.containsKey("pin")) {
                    typePin(screen.get(), opts.get("pin")); // the cardholder types the PIN on the phone's keyboard (S300, 31/33)
                }
                atTheTill(screen.get(), opts);
            }
            if ("pay".equals(opts.get("customer"))) {
                customerPays();
            }
            for (ActivityController<? extends Activity> screen : new ArrayList<ActivityController<? extends Activity>>(screens)) {
                Activity a = screen.get();
                if (a.isFinishing()) {
                    screens.remove(screen);
                    screen.pause().stop().destroy();
                    System.out.println("screen finished: " + a.getClass().getSimpleName());
                    if (callers.containsKey(a)) {
                        shadowOf(callers.remove(a)).receiveResult(a.getIntent(), shadowOf(a).getResultCode(),
                                shadowOf(a).getResultIntent());
                    }
                }
            }
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                if (PayService.class.getName().equals(service.getComponent().getClassName())) {
                    payService.withIntent(service).startCommand(0, ++startId);
                } else {
                    Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                            .asSubclass(android.app.Service.class), service).create().startCommand(0, ++startId);
                }
            }
        }
        System.out.println(System.currentTimeMillis() < end ? "run ended" : "timed out: no result reached the callback");
        call(binder, 4, null); // the merchant app is done with the service: release
        System.out.println("released");
        payService.destroy();
    }

    /** The calls separated by "--"; before a first call that is not an auth but has an apiKey, the auth with it. */
    static List<Map<String, String>> calls(String args) {
        List<Map<String, String>> calls = new ArrayList<Map<String, String>>();
        for (String call : args.split("(?m)^--$")) {
            calls.add(parse(call));
        }
        String apiKey = calls.get(0).get("apiKey");
        if (apiKey != null && !"auth".equals(calls.get(0).get("method_name"))) {
            calls.add(0, parse("method_name=auth apiKey=" + apiKey));
        }
        return calls;
    }

    /** The merchant app's intent for one call; a value "last" is that field (or the tradeNo) of the last result. */
    static Intent login(Application app, Map<String, String> call, JSONObject last) {
        Intent login = new Intent(app, LoginActivity.class);
        for (Map.Entry<String, String> e : call.entrySet()) {
            String k = e.getKey();
            String v = e.getValue().equals("last") ? last.optString(k, last.optString("tradeNo")) : e.getValue();
            if (k.equals("orderAmount")) {
                login.putExtra(k, Long.parseLong(v));
            } else if (k.equals("tradeType") || k.equals("payType") || k.equals("login_timeout")) {
                login.putExtra(k, Integer.parseInt(v));
            } else if (k.equals("customSignature")) {
                login.putExtra(k, Boolean.parseBoolean(v));
            } else if (!k.matches("server|timeout|box|audioBox|serialBox|payCode|pin|customer")) {
                login.putExtra(k, v);
            }
        }
        System.out.println("call: " + login.getExtras());
        return login;
    }

    /**
     * The people at the till: the cashier taps the type of the box in use; the cardholder signs and confirms, then the
     * merchant; the cashier closes the printed receipt and the result screen.
     */
    private static void atTheTill(final Activity screen, Map<String, String> opts) {
        Handler later = new Handler(Looper.getMainLooper());
        if (screen instanceof ChoiceDeviceTypeActivity && (opts.containsKey("box") || opts.containsKey("audioBox"))) {
            screen.findViewById(opts.containsKey("box") ? R.id.rv_choiceDeviceType_602_type : R.id.rv_choiceDeviceType_603_type).performClick();
        } else if (screen instanceof SignatureActivity) {
            ViewGroup area = screen.findViewById(R.id.fv_signature_signArea);
            View pad = area.getChildAt(area.getChildCount() - 1);
            for (int y = 20; y <= 50; y += 30) {
                long t = SystemClock.uptimeMillis();
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, y + 40, 0));
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, y + 70, 0));
            }
            screen.findViewById(R.id.btn_signature_confirmSign).performClick();
            later.postDelayed(new Runnable() {
                @Override
                public void run() {
                    screen.findViewById(R.id.btn_signature_merchantConfirm).performClick();
                }
            }, 4500);
        } else if (screen instanceof TransactionSignOrderActivity || screen instanceof NormalResultActivity) {
            later.postDelayed(new Runnable() {
                @Override
                public void run() {
                    screen.findViewById(R.id.btn_titlebar_back).performClick();
                }
            }, screen instanceof NormalResultActivity ? 2000 : 6000);
        }
    }

    private static String paidQr;

    /** The customer scans the QR code the till shows (its picture on the stand-in) and pays it in the wallet. */
    private static void customerPays() throws Exception {
        Object qr = ReflectionHelpers.getStaticField(QRCodePayActivity.class, "qrHandler");
        String picUrl = qr == null ? null : ReflectionHelpers.getField(qr, "picUrl");
        if (picUrl != null && !picUrl.equals(paidQr)) {
            paidQr = picUrl;
            String code = QrPayServices.scan(picUrl);
            System.out.println("customer: scanned " + code + ", pays: " + QrPayServices.customer(System.getProperty("cashbox.server.url"), "pay", code));
        }
    }

    /** Taps the PIN's digits on the shuffled keyboard, then OK. */
    private static void typePin(Activity screen, String pin) {
        ShuffleNumericKeyboard keyboard = screen.findViewById(R.id.il_pinpadPasswordInput_shuffleNumericKeyboard);
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < 12; i++) {
                if (keyboard.getKey(i) instanceof Button && ((Button) keyboard.getKey(i)).getText().toString().equals(String.valueOf(digit))) {
                    keyboard.getKey(i).performClick();
                }
            }
        }
        screen.findViewById(R.id.ok).performClick();
    }

    /** One transaction on the PayService binder, as the merchant app's proxy makes it. */
    private static Parcel call(IBinder binder, int code, IBinder callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.torderel.cashbox.sdk.service.TORDERELInterface");
        if (callback != null) {
            data.writeStrongBinder(callback);
        }
        binder.transact(code, data, reply, 0);
        reply.readException();
        data.recycle();
        return reply;
    }
}
