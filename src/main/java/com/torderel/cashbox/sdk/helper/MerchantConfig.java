/*
 * Holds base addresses derived from the server address: the H5 base appends /h5/, and the image
 * base is picked once at class load by whether the server address contains a particular host name.
 */
package com.torderel.cashbox.sdk.helper;

import com.torderel.openplatform.util.Constants;

public class MerchantConfig {
    public static final String h5BaseUrl = Constants.CASHBOX_SERVER_URL + "/h5/";
    public static String imageBaseUrl;
    public static String serverUrlOverride = null;
    public static String merchantName;

    static {
        if (Constants.CASHBOX_SERVER_URL.contains("merchant.example")) {
            imageBaseUrl = "http://img.merchant.example/img/";
        } else {
            imageBaseUrl = "http://172.30.0.182:7500/v1/tfs/";
        }
    }
}
