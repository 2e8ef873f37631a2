/*
 * Build switches and server address parts. The base URL is read from the cashbox.server.url system
 * property once, at class load, so setting the property later has no effect.
 */
package com.torderel.openplatform.util;

public class Constants {
    public static final boolean DEBUG = false;

    public static final String CLIENT_TYPE = "android";

    /** 支付平台地址；可用系统属性cashbox.server.url指向别处（如127.0.0.1） */
    public static final String CASHBOX_SERVER_URL = System.getProperty("cashbox.server.url", "https://www.merchant.example");

    public static final String CASHBOX_SERVER_URL_SSL = CASHBOX_SERVER_URL + "/";

    public static final String CASHBOX_SERVER_API_VERSION = "v1/";
}
