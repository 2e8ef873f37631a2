/*
 * Runs box-connection checks on the IntentService worker thread, which handles queued requests one
 * at a time. Callers go through start, which records the start time, clears the registered flag,
 * and keeps the checker, handler and context in static fields that outlive any service instance.
 * It then launches the service with a private action. onHandleIntent accepts only that action and
 * passes the application's cash-box context and a BoxAuthListener to the stored checker; that
 * listener later reads the same static fields.
 */
package com.torderel.cashbox.sdk.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;

import com.torderel.cashbox.sdk.IApplication;
import com.torderel.cashbox.sdk.auth.BoxAuthCallback;
import com.torderel.cashbox.sdk.helper.ActivityResultHandler;
import com.torderel.openplatform.util.Log;

/**
 * 硬件盒子状态的监听以及认证
 */
public class BoxConnectionIntentService extends IntentService {
    /**
     * onHandleIntent reacts only to this action; intents carrying any other action finish without
     * doing anything.
     */
    private static final String ACTION_CHECK_BOX_CONNECTION = "com.torderel.cashbox.sdk.service.action.BAZ";

    /** 认证handler */
    private static ActivityResultHandler checker;
    static final String tag = BoxConnectionIntentService.class.getSimpleName();

    /**
     * Written only by BoxAuthListener on success, in milliseconds since startTime.
     */
    long authDuration;
    /**
     * 是否已经监听
     */
    private static boolean alreadyRegistered;

    static Context context;
    static Handler handler;

    /**
     * Each service instance gets its own listener bound to itself, so a success updates this
     * instance's authDuration.
     */
    private BoxAuthCallback authListener = new BoxAuthListener(this);

    /**
     * Static and overwritten by every start call, so a queued earlier request is timed from the
     * latest call.
     */
    static long startTime;


    public BoxConnectionIntentService() {
        super("BoxConnectionIntentService");
    }

    /**
     * 启动本服务检查盒子连接；服务正在处理时，本次请求排队等候。
     *
     * @see IntentService
     */
    public static void start(Context context, ActivityResultHandler checker) {
        start(context, checker, null);
    }

    /**
     * 启动本服务检查盒子连接；服务正在处理时，本次请求排队等候。
     *
     * @see IntentService
     */
    public static void start(Context context, ActivityResultHandler checker, Handler authHandler) {

        startTime = SystemClock.elapsedRealtime();
        alreadyRegistered = false; // 设置暂时没有注册, 每次启动都需要重新注册盒子

        // A null argument keeps the earlier stored checker, so a later call without one reuses it.
        if (checker != null) {
            BoxConnectionIntentService.checker = checker;
        }

        // Likewise, a null handler leaves any previously stored handler in place.
        if (authHandler != null) {
            BoxConnectionIntentService.handler = authHandler;
        }
        // By this point the checker, handler, start time and flag have already been updated, even
        // though the service is not started here.
        if (context == null) {
            Log.e(tag + "  context is null");
            return;
        } else {
            BoxConnectionIntentService.context = context;
        }
        Intent intent = new Intent(context, BoxConnectionIntentService.class);
        intent.setAction(ACTION_CHECK_BOX_CONNECTION);

        context.startService(intent);
    }

    final void setAlreadyRegistered(boolean alreadyRegister) {
        alreadyRegistered = alreadyRegister;
        Log.d(tag + "    setAlreadyConnectRegister -- alreadyRegister ===" + alreadyRegister);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CHECK_BOX_CONNECTION.equals(action)) {
                checkBoxConnection();
            }
        }
    }

    /**
     * 盒子状态的监听以及认证
     */
    private void checkBoxConnection() {
        Log.d(tag + "  handleActionBaz ");
        // With no checker ever stored, the request completes silently and no listener callback
        // fires.
        if (checker != null) {
            Log.d(tag + "  handleActionBaz ----mBoxConnectionChecker");
            /** 应用context不空的情况下才执行认证  */
            if (IApplication.getInstance() != null && IApplication.getInstance().getCashBoxContext() != null) {

                checker.checkConnection(IApplication.getInstance().getCashBoxContext(), authListener);

            } else {
                Log.e("IApplication.getCashBoxContext() ==null");
            }


        }
    }

}
