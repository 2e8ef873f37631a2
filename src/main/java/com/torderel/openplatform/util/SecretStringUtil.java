package com.torderel.openplatform.util;

public class SecretStringUtil {

    /** Salt of the login check (MD5 of authKey + random + salt), shared with the payment platform. */
    public static String getLoginRandomInSdk() {
        return "TdrCashBoxSdk#2016";
    }
}
