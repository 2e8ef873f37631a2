/*
 * Constants for pre-trade handling: response key names and two pre-trade type codes held as the
 * strings "3" and "4".
 */
package com.torderel.openplatform.model;

/**
 * 交易前置
 *
 */
public class PretradeModel {
    public static final String REMARK = "remark";
    public static final String TZERO_STATUS = "tzeroStatus";
    public static final String DATA = "DATA";
    public static final String PRE_TRADETYPE_REPEAT = "3";
    public static final String PRE_TRADETYPE_NORMAL = "4";
}
