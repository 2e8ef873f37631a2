package com.torderel.openplatform.util;

public class SecretStringUtil {

    /** 登录校验的盐（authKey + 随机数 + 盐 的MD5），与支付平台一致 */
    public static String getLoginRandomInSdk() {
        return "TdrCashBoxSdk#2016";
    }
}
