package com.torderel.cashbox.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.device.BluetoothDeviceAuthFragment;
import com.torderel.cashbox.sdk.service.BoxConnectionIntentService;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.cashbox.sdk.service.SignBitmap;
import com.torderel.cashbox.sdk.service.TORDERELResultInterfaceStub;
import com.torderel.cashbox.sdk.ui.widget.ShuffleNumericKeyboard;
import com.torderel.openplatform.bluetooth.LocalBluetoothManager;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.connection.BoxConnection;
import com.torderel.openplatform.box.connection.audio.AudioJackConnection;
import com.torderel.stub.server.PaymentPlatform;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The merchant app as the job tests play it: its callback on PayService (bound at construction), its calls of
 * LoginActivity, the screens the app opens; waits while the HTTP and box threads run.
 */
public class MerchantCaller extends TORDERELResultInterfaceStub {

    /** The service interface as the merchant app's copy of the AIDL names it. */
    private static final String SERVICE = "com.torderel.cashbox.sdk.service.TORDERELInterface";

    /**
     * A single platform across tests, so a test that changes it must restore it.
     */
    final PaymentPlatform platform = PaymentPlatform.shared();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks arrive on binder and service threads while the test thread reads, hence
     * copy-on-write lists.
     */
    final List<JSONObject> results = new CopyOnWriteArrayList<JSONObject>();
    final List<SignBitmap> bitmaps = new CopyOnWriteArrayList<SignBitmap>();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
    /**
     * Created once; every transaction and every start command goes to this same instance.
     */
    private final ServiceController<PayService> payService = Robolectric.buildService(PayService.class).create();
    private final IBinder service = payService.get().onBind(new Intent(app, PayService.class));
    private final Duration tick;
    private int startId;

    /**
     * Binds PayService and registers this callback through the binder (setResultCallback, transaction 3); each round of
     * a wait runs the looper's clock on by tickMillis.
     */
    public MerchantCaller(long tickMillis) throws RemoteException {
        tick = Duration.ofMillis(tickMillis);
        // The callback must be registered before any job runs, or its results have nowhere to go.
        call(3, this);
        // The shadow media player needs media info for a data source before it can play one; this
        // provider gives info for every source.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() { // the phone plays any sound (the scanner's beep)
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
    }

    /** One transaction on PayService's binder, as the merchant app's proxy makes it; the reply after its exception header. */
    public Parcel call(int code, IBinder callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The stub checks this token against its descriptor and refuses a transaction that carries
        // another.
        data.writeInterfaceToken(SERVICE);
        // A null callback writes nothing, for transactions that take no arguments.
        if (callback != null) {
            data.writeStrongBinder(callback);
        }
        // transact returns false for a code the stub does not know.
        assertTrue(service.transact(code, data, reply, 0));
        // Rethrows an exception the service wrote and leaves the reply positioned at its payload.
        reply.readException();
        // Only data is recycled here; the caller reads and recycles the reply.
        data.recycle();
        return reply;
    }

    /**
     * Each test is a fresh start of the app: the box and the Bluetooth singletons an earlier test left in this class
     * loader are dropped.
     */
    public static void dropBoxAndBluetooth() {
        // Field names must match the classes' private statics exactly, or ReflectionHelpers
        // throws.
        ReflectionHelpers.setStaticField(LocalBluetoothManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(BoxConnection.class, "instance", null);
        ReflectionHelpers.setStaticField(BluetoothDeviceAuthFragment.class, "instance", null);
        // The current box is stopped before its reference is cleared, so it does not keep running
        // unreachable.
        BoxSessionManager.getInstance().stopCurrentBox();
        ReflectionHelpers.setField(BoxSessionManager.getInstance(), "currentBox", null);
    }

    /** The audio link an earlier test left open is closed and dropped. */
    public static void dropAudioLink() {
        AudioJackConnection jack = ReflectionHelpers.getStaticField(AudioJackConnection.class, "instance");
        if (jack != null) {
            // Closed before dropping the reference, so the link does not stay open.
            jack.close();
        }
        ReflectionHelpers.setStaticField(AudioJackConnection.class, "instance", null);
    }

    /** RequestSender drops a request equal to one sent in the last 500 ms. */
    static void debounce() throws InterruptedException {
        // A real sleep; 600 ms clears the 500 ms window with 100 ms to spare.
        Thread.sleep(600);
    }

    /** Types the PIN on the shuffled keyboard: each digit's key wherever the shuffle put it, then OK. */
    static void typePin(PinpadPasswordInputActivity pinpad, String pin) {
        ShuffleNumericKeyboard keyboard = pinpad.findViewById(R.id.il_pinpadPasswordInput_shuffleNumericKeyboard);
        for (char digit : pin.toCharArray()) {
            // Keys 0 to 11 are scanned for every digit because the shuffle moves the digits; keys
            // that are not Buttons or have other text are skipped.
            for (int i = 0; i < 12; i++) {
                View key = keyboard.getKey(i);
                if (key instanceof Button && ((Button) key).getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
        pinpad.findViewById(R.id.ok).performClick();
    }

    /** Draws two strokes, confirms, and after the countdown confirms as the merchant. */
    static void sign(SignatureActivity signature) {
        for (int stroke = 0; stroke < 2; stroke++) {
            long t = SystemClock.uptimeMillis();
            // Each stroke runs down, move, up, and the second is 30 px lower:
            // (20,20)→(200,60)→(300,90), then (20,50)→(200,90)→(300,120).
            signature.signView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20 + stroke * 30, 0));
            signature.signView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 60 + stroke * 30, 0));
            signature.signView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 90 + stroke * 30, 0));
        }
        assertTrue(signature.confirmSignButton.isEnabled());
        signature.confirmSignButton.performClick();
        // Looper time for the countdown before the merchant's confirm button appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4300));
        assertEquals(View.VISIBLE, signature.merchantConfirmButton.getVisibility());
        signature.merchantConfirmButton.performClick();
    }

    @Override
    public void onPayResult(String payResult) {
        // Adds a null bitmap, so bitmaps gets one entry for every pay result.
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
            // A result that is not JSON fails loudly instead of being lost.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public IBinder asBinder() {
        // The stub is its own binder; call() writes it as the callback.
        return this;
    }

    Intent login(String method) {
        // method_name selects the job LoginActivity runs, e.g. "auth" or "trade".
        return new Intent(app, LoginActivity.class).putExtra("method_name", method);
    }

    /** Logs in through the app's auth job; returns its result. */
    public JSONObject logIn(String apiKey) throws Exception {
        open(login("auth").putExtra("apiKey", apiKey));
        return result();
    }

    /** Starts LoginActivity as the merchant app does. */
    LoginActivity open(Intent intent) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        screens.add(login);
        return login.get();
    }

    /** Waits for the app to start the screen, then opens it. */
    <T extends Activity> T open(Class<T> type) throws Exception {
        // getNextStartedActivity consumes the intent, so each call sees the next screen.
        Intent intent = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * The first open screen of that type, or null when there is none.
     */
    Activity screen(Class<? extends Activity> type) {
        for (ActivityController<? extends Activity> s : screens) {
            if (type.isInstance(s.get())) {
                return s.get();
            }
        }
        return null;
    }

    /** The next result the callback receives. */
    JSONObject result() throws Exception {
        // The count is taken first, so this returns the first result after the call, not the
        // latest one.
        int before = results.size();
        await(() -> results.size() > before);
        return results.get(before);
    }

    /**
     * Runs the main looper, closes finished screens (handing the box screen's result to the trade), runs the started
     * services, until the condition gives a value or true.
     */
    <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        T value;
        // null and FALSE keep waiting; any other value, TRUE included, ends the wait and is
        // returned.
        while ((value = condition.call()) == null || Boolean.FALSE.equals(value)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(tick);
            // Iterates over a copy because finished screens are removed inside the loop.
            for (ActivityController<? extends Activity> s : new ArrayList<ActivityController<? extends Activity>>(screens)) {
                if (s.get().isFinishing()) {
                    screens.remove(s);
                    s.pause().stop().destroy();
                    if (s.get() instanceof DeviceAuthActivity) {
                        // The result goes to the first LoginActivity among the screens, which must
                        // still be open.
                        shadowOf(screen(LoginActivity.class)).receiveResult(s.get().getIntent(), shadowOf(s.get()).getResultCode(),
                                shadowOf(s.get()).getResultIntent());
                    }
                }
            }
            // All services started since the last round are drained.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(PayService.class.getName())) {
                    // PayService reuses one instance with a rising startId; each
                    // BoxConnectionIntentService intent gets a fresh service. Other services are
                    // ignored.
                    payService.withIntent(i).startCommand(0, ++startId);
                } else if (i.getComponent().getClassName().equals(BoxConnectionIntentService.class.getName())) {
                    Robolectric.buildService(BoxConnectionIntentService.class, i).create().startCommand(0, 1);
                }
            }
            // Real time for the HTTP and box threads to progress.
            Thread.sleep(10);
        }
        return value;
    }
}
