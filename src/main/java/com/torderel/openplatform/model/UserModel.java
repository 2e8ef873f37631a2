/*
 * Extends the login response with user data held locally: a SHA password string, a work key and an
 * email. authByNewFlow reports whether the inherited device auth flow value equals "2".
 * getSerializedBoxSns flattens the inherited box list through Util.serializeStringList. The static
 * ints are numeric account and login result codes, and ResetPWDType tells a password reset apart
 * from a forgotten password.
 */
package com.torderel.openplatform.model;

import android.text.TextUtils;

import com.torderel.openplatform.network.model.LoginResponse;
import com.torderel.openplatform.util.Util;

public class UserModel extends LoginResponse {

    private String mShaPasswd;
    /**
     * The work key and email start as empty strings, so their getters return "" before being set.
     * mShaPasswd starts null.
     */
    private String mWorkKey16 = "";
    private String mEmail = "";

    public boolean authByNewFlow() {
        // TextUtils.equals is null-safe, so a null flow value returns false. Any value other than
        // "2" also gives false.
        return TextUtils.equals("2", getDeviceAuthFlow());
    }

    public String getEmail() {
        return mEmail;
    }

    public String getSerializedBoxSns() {
        return Util.serializeStringList(getBoxList());
    }

    public String getShaPasswd() {
        return mShaPasswd;
    }

    public String getWorkkey16() {
        return mWorkKey16;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setShaPasswd(String passwd) {
        mShaPasswd = passwd;
    }

    public void setWorkkey16(String key) {
        mWorkKey16 = key;
    }

    @Override
    public String toString() {
        return "UserModel" + "[" + "work key:" + mWorkKey16 + "  email:" + mEmail + "  mShaPasswd:" + mShaPasswd + "]";
    }

    /**
     * Plain int result codes. Nothing in this class compares against them.
     */
    public static final int ACCOUNT_AUDITING = 443;
    public static final int ACCOUNT_FORBIDDEN = 437;
    public static final int ACCOUNT_UNEXIST = 9;
    public static final int CHECKPHONE_LOGIN = 445;
    public static final int LOGIN_SUCCESS = 1;
    public static final int WRONG_PASSWD = 12;

    public enum ResetPWDType {
        RESET_PWD, FORGOT_PWD
    }
}
