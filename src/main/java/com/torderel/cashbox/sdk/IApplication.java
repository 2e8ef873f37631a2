/*
 * Holds process-wide state for the SDK. onCreate stores the application in a static field, then
 * creates the box session manager, an activity stack and an empty login session, and sets up the
 * image loader with default settings. Static getters hand these objects to other code, so they
 * return null before onCreate has run, and getContext throws a NullPointerException at that point.
 * Activities add themselves to the stack and remove themselves from it, and finishActivities
 * passes class lists to that stack.
 */
package com.torderel.cashbox.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torderel.cashbox.sdk.activity.LoginActivity;
import com.torderel.cashbox.sdk.helper.ActivityStack;
import com.torderel.cashbox.sdk.model.CashboxUserModel;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.model.UserModel;

public class IApplication extends Application {
    private static IApplication instance;
    private static BoxSessionManager boxSessionManager;
    private ActivityStack activityStack;
    private CashboxUserModel loginSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must be set before anything calls getInstance or getContext, which both read it
        // without a check.
        instance = this;
        boxSessionManager = new BoxSessionManager(this);
        activityStack = new ActivityStack();
        loginSession = new CashboxUserModel();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
    }

    public static IApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static BoxSessionManager getBoxSessionManager() {
        return boxSessionManager;
    }

    public Context getCashBoxContext() {
        return getApplicationContext();
    }

    public CashboxUserModel getLoginSession() {
        return loginSession;
    }

    /**
     * Returns the same object as getLoginSession, so both names reach one shared session.
     */
    public CashboxUserModel getUserManager() {
        return loginSession;
    }

    /**
     * The user is stored through the box session manager, not in loginSession.
     */
    public void updateLoginUser(UserModel user) {
        boxSessionManager.insertUser(user);
    }

    public void registerActivity(Activity activity) {
        activityStack.pushActivity(activity);
    }

    public void unregisterActivity(Activity activity) {
        activityStack.unregisterActivity(activity);
    }

    public void finishActivities(Class... cs) {
        activityStack.finishActivities(cs);
    }

    /**
     * 登录超时，重新登录
     */
    public void startLogin(Activity activity, int code) {
        // The code is passed as an int extra under "login_timeout", and the new LoginActivity is
        // started on top of the given activity.
        activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("login_timeout", code));
    }
}
