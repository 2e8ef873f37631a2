/*
 * Stores login state in the private "cashbox" SharedPreferences file. Writes use commit, so they
 * block until the value is stored. A missing member ID reads as -1.
 */
package com.torderel.openplatform.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    private static final String NAME = "cashbox";

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getLastLoginMemberID(Context context) {
        return get(context).getInt("lastLoginMemberID", -1);
    }

    public static void putLastLoginMemberID(Context context, int memberId) {
        get(context).edit().putInt("lastLoginMemberID", memberId).commit();
    }

    public static void putIsLogin(Context context, boolean isLogin) {
        get(context).edit().putBoolean("isLogin", isLogin).commit();
    }
}
