package com.torderel.openplatform.util;

public class Constants {
    public static final boolean DEBUG = false;

    public static final String CLIENT_TYPE = "android";

    /** Base URL of the payment platform; the system property cashbox.server.url points it elsewhere (e.g. 127.0.0.1). */
    public static final String CASHBOX_SERVER_URL = System.getProperty("cashbox.server.url", "https://www.merchant.example");

    public static final String CASHBOX_SERVER_URL_SSL = CASHBOX_SERVER_URL + "/";

    public static final String CASHBOX_SERVER_API_VERSION = "v1/";
}
