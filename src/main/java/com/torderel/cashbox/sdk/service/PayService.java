/*
 * Carries results produced inside the SDK to an external client bound over Binder. Static helpers
 * pack auth or pay data into a JSON string, put it on an Intent with a method key and an optional
 * SignBitmap, and start this service. onStartCommand then dispatches by key to resultCallback,
 * which the client sets through PayServiceBinder. If no callback is registered, the intent is
 * dropped. bitmapResultEnabled chooses which onPayResult overload receives pay results.
 */
package com.torderel.cashbox.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.torderel.openplatform.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程服务
 */
public class PayService extends Service {

    private final TORDERELInterfaceStub binder = new PayServiceBinder(this);

    /**
     * When true, pay results go to the two-argument onPayResult along with the bitmap extra, which
     * may be null.
     */
    public static boolean bitmapResultEnabled = false;

    /**
     * 接收支付结果的代理对象
     */
    TORDERELResultInterface resultCallback;

    public PayService() {

    }

    /**
     * 向service中发送认证结果消息
     */
    public static void sendAuthResult(Context context, int status, String token, String errorCode, String errorMsg) {
        // org.json drops a key whose value is null, so BoxAuthListener's null token produces JSON
        // with no token entry.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("token", token);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMsg", errorMsg);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendResult(context, "auth_result", jsonObject.toString(), null);
    }


    /**
     * Always reports errorCode E1004 and, through notifyPayResult, adds paySuccess false.
     */
    public static void sendPayError(Context context, String e) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", "E1004");
            jsonObject.put("errorMsg", e);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        notifyPayResult(context, false, jsonObject, null);
    }

    /**
     * 向service中发送支付结果消息
     *
     * @param errorCode 错误码
     * @param errorMsg  错误提示信息
     */
    public static void sendPayResult(Context context, String errorCode, String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMsg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike notifyPayResult, this sends no paySuccess key.
        sendResult(context, "pay_result", jsonObject.toString(), null);
    }

    /**
     * The extra keys must match what onStartCommand reads; the bitmap extra is null for every path
     * except notifyPayResult with a signBitmap.
     */
    private static void sendResult(Context context, String methodKey, String payResultData, SignBitmap payResultDataBitmap) {

        Intent intent = new Intent(context, PayService.class);
        intent.putExtra("method_key", methodKey);
        intent.putExtra("pay_result_data", payResultData);
        intent.putExtra("pay_result_data_bitmap", payResultDataBitmap);
        context.startService(intent);
    }

    /***
     * 向service中发送支付结果信息
     */
    public static void notifyPayResult(Context context, boolean paySuccess, JSONObject jsonObject) {
        notifyPayResult(context, paySuccess, jsonObject, null);
    }

    /**
     * Adds paySuccess to the caller's own JSONObject before serialising it.
     */
    public static void notifyPayResult(Context context, boolean paySuccess, JSONObject jsonObject, SignBitmap signBitmap) {
        try {
            jsonObject.put("paySuccess", paySuccess);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendResult(context, "pay_result", jsonObject.toString(), signBitmap);

    }

    /** 向service中发送订单查询结果 */
    public static void queryOrder(Context context, boolean paySuccess, JSONObject jsonObject) {
        // Sent exactly like a pay result under the pay_result key.
        notifyPayResult(context, paySuccess, jsonObject, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("Service onCreate");
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.d("onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Results arriving before a client registers a callback are discarded rather than queued.
        if (resultCallback != null && intent != null) {
            try {
                if (TextUtils.equals(intent.getStringExtra("method_key"), "auth_result")) {
                    String resultData = intent.getStringExtra("pay_result_data");
                    resultCallback.onAuthResult(resultData);
                } else if (TextUtils.equals(intent.getStringExtra("method_key"), "pay_result") && !bitmapResultEnabled) {
                    resultCallback.onPayResult(intent.getStringExtra("pay_result_data"));
                } else if (TextUtils.equals(intent.getStringExtra("method_key"), "pay_result") && bitmapResultEnabled) {
                    // getParcelableExtra returns null when no bitmap was attached.
                    resultCallback.onPayResult(intent.getStringExtra("pay_result_data"), intent.getParcelableExtra("pay_result_data_bitmap"));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }
}
