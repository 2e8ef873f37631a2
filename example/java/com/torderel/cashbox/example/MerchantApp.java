package com.torderel.cashbox.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.torderel.cashbox.sdk.activity.LoginActivity;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.cashbox.sdk.service.SignBitmap;
import com.torderel.cashbox.sdk.service.TORDERELResultInterfaceStub;
import com.torderel.stub.box.BluetoothBox;
import com.torderel.stub.camera.CustomerCode;
import com.torderel.stub.print.PrintService;
import com.torderel.stub.server.PaymentPlatform;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Example merchant app: binds PayService, registers its result callback, starts LoginActivity with the extras given as
 * key=value arguments (plus server=URL, timeout=seconds) and prints each screen that opens and each result JSON.
 */
@RunWith(RobolectricTestRunner.class)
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
        boolean received;

        @Override
        public void onPayResult(String payResult) {
            received = true;
            System.out.println("callback onPayResult: " + payResult);
        }

        @Override
        public void onPayResult(String payResult, SignBitmap signBitmap) {
            onPayResult(payResult + (signBitmap != null ? " + signature bitmap" : ""));
        }

        @Override
        public void onAuthResult(String authResult) {
            received = true;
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
        PrintService.register(app); // the POS printer's system service stand-in
        if (opts.containsKey("box")) BluetoothBox.fromSettings(opts.get("box")).switchOn(app); // a card-reader box in range
        if (opts.containsKey("payCode")) CustomerCode.holdUp(app, opts.get("payCode")); // the customer's pay code at the scanner
        Intent bind = new Intent(app, PayService.class);
        ServiceController<PayService> payService = Robolectric.buildService(PayService.class, bind).create();
        IBinder binder = payService.get().onBind(bind);
        System.out.println("versionCode: " + call(binder, 1, null).readInt());
        System.out.println("versionName: " + call(binder, 2, null).readString());
        ResultCallback callback = new ResultCallback();
        call(binder, 3, callback);

        Intent login = new Intent(app, LoginActivity.class);
        for (Map.Entry<String, String> e : opts.entrySet()) {
            String k = e.getKey();
            if (k.equals("orderAmount")) {
                login.putExtra(k, Long.parseLong(e.getValue()));
            } else if (k.equals("tradeType") || k.equals("payType") || k.equals("login_timeout")) {
                login.putExtra(k, Integer.parseInt(e.getValue()));
            } else if (k.equals("customSignature")) {
                login.putExtra(k, Boolean.parseBoolean(e.getValue()));
            } else if (!k.equals("server") && !k.equals("timeout")) {
                login.putExtra(k, e.getValue());
            }
        }
        ActivityController<Activity> merchant = Robolectric.buildActivity(Activity.class).setup();
        merchant.get().startActivity(login);

        // Plays Android: runs the main looper in step with the clock, opens started screens, runs started services.
        List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
        Map<Activity, Activity> callers = new HashMap<Activity, Activity>();
        long end = System.currentTimeMillis() + 1000L * Integer.parseInt(opts.getOrDefault("timeout", "60"));
        int startId = 0;
        while (System.currentTimeMillis() < end) {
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
            if (screens.isEmpty() && shadowOf(merchant.get()).peekNextStartedActivityForResult() == null) {
                break;
            }
        }
        System.out.println(callback.received ? "flow ended" : "no result reached the callback");
        payService.destroy();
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
