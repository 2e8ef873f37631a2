package com.torderel.stub.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.mining.app.zxing.camera.CameraManager;
import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.activity.MipcaCaptureActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stands in for what the camera sees at the till: the customer's pay code held up to the scanner. The code is rendered
 * as a real Code 128 barcode with zxing, turned into an NV21 preview frame (luminance plane, neutral chroma) of the
 * camera's preview size and delivered through Robolectric's ShadowCamera to the camera the capture screen opened, once
 * its preview surface is up.
 * Run and tests only; the app has no switch for it.
 */
public final class CustomerCode {

    private CustomerCode() {
    }

    /** The customer holds the code up to the next capture screen that opens (one scan); an empty code, nothing readable. */
    public static void holdUp(final Application app, final String code) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(final Activity activity) {
                if (activity instanceof MipcaCaptureActivity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    new Handler(Looper.getMainLooper()).post(() -> show(activity, code));
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** The preview surface of the capture screen comes up, then the camera delivers a frame showing the code. */
    static void show(Activity scanner, String code) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        try {
            Field field = CameraManager.class.getDeclaredField("camera");
            field.setAccessible(true);
            Camera camera = (Camera) field.get(CameraManager.get());
            Camera.Size size = camera.getParameters().getPreviewSize();
            shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An NV21 frame: white, with the barcode (if any) across its middle half. */
    static byte[] frame(String code, int width, int height) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, 0, width * height, (byte) 0xFF);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 0x80);
        if (code.isEmpty()) {
            return nv21;
        }
        BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, width, height / 2);
        int top = (height - bars.getHeight()) / 2;
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < Math.min(width, bars.getWidth()); x++) {
                if (bars.get(x, y)) {
                    nv21[(top + y) * width + x] = 0;
                }
            }
        }
        return nv21;
    }
}
