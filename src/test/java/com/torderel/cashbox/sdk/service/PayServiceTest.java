package com.torderel.cashbox.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Job 1: a merchant app binds PayService, registers its callback and receives the results. */
@RunWith(RobolectricTestRunner.class)
public class PayServiceTest {

    private static final String DESCRIPTOR = "com.torderel.cashbox.sdk.service.TORDERELInterface";

    /** The merchant app's side of TORDERELResultInterface. */
    static class MerchantCallback extends TORDERELResultInterfaceStub {
        final List<String> results = new ArrayList<String>();
        final List<SignBitmap> bitmaps = new ArrayList<SignBitmap>();

        @Override
        public void onPayResult(String payResult) {
            results.add(payResult);
            bitmaps.add(null);
        }

        @Override
        public void onPayResult(String payResult, SignBitmap signBitmap) {
            results.add(payResult);
            bitmaps.add(signBitmap);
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

    @After
    public void tearDown() {
        PayService.bitmapResultEnabled = false;
    }

    @Test
    public void merchantAppBindsAndReceivesPayResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<PayService> controller = Robolectric.buildService(PayService.class).create();
        IBinder binder = controller.get().onBind(new Intent());
        assertEquals(DESCRIPTOR, binder.getInterfaceDescriptor());

        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        assertEquals(info.versionCode, call(binder, 1, null).readInt());
        assertEquals(info.versionName, call(binder, 2, null).readString());
        MerchantCallback callback = new MerchantCallback();
        call(binder, 3, callback);

        PayService.notifyPayResult(app, true, new JSONObject().put("tradeNo", "T1"));
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);

        PayService.bitmapResultEnabled = true;
        Bitmap sign = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        PayService.notifyPayResult(app, false, new JSONObject().put("tradeNo", "T2"), new SignBitmap(sign));
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);

        assertEquals(2, callback.results.size());
        JSONObject first = new JSONObject(callback.results.get(0));
        assertEquals("T1", first.getString("tradeNo"));
        assertTrue(first.getBoolean("paySuccess"));
        assertNull(callback.bitmaps.get(0));
        assertFalse(new JSONObject(callback.results.get(1)).getBoolean("paySuccess"));
        Bitmap received = callback.bitmaps.get(1).bitmap;
        assertEquals(8, received.getWidth());
        assertEquals(4, received.getHeight());
    }

    /** One transaction on the service binder, as the merchant app's proxy makes it. */
    private static Parcel call(IBinder binder, int code, IBinder callback) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        if (callback != null) {
            data.writeStrongBinder(callback);
        }
        assertTrue(binder.transact(code, data, reply, 0));
        reply.readException();
        data.recycle();
        return reply;
    }
}
