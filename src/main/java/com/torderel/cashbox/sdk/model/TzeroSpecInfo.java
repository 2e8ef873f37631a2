/*
 * Holds the details for a T0 quota application: open status, availability, whether applying is
 * allowed, the rate shown, and three hint texts, each with a plain getter and setter. Unlike the
 * other models in this package that carry session data, it does not implement Serializable.
 */
package com.torderel.cashbox.sdk.model;

/**
 * 类的介绍：T0额度申请所需的信息
 */

public class TzeroSpecInfo {

    /**
     * A text flag rather than a boolean, so checks compare strings, and a null or differently
     * cased value matches neither documented form.
     */
    private String t0OpenStatus;//t0 开通状态  false 未开通     ture 开通
    /**
     * An object that was never filled reads 0, which the comment documents as unavailable.
     */
    private int tzeroStatus;//是否开通 t0，0:不可用 1：可用
    /**
     * Because an int defaults to 0, an unset object reads as the documented cannot-apply case
     * rather than as blacklisted or able to apply.
     */
    private int tzeroApplyEnabled;//是否可以申请额度  0：不可以申请，点击弹出引导申请额度文案  1: 可以申请，直接进入申请流程  2：黑名单限制，显示提示信息
    private String rate;//申请界面单笔交易费率

    /**
     * The three hint texts are passed through unchanged; this class does not decide when any of
     * them is shown.
     */
    private String regionLimitHint;//弹框提示注册地业务限制
    private String timeLimitHint;//弹框提示时间限制
    private String applyQuotaLimitHint;//申请额度审批限制

    public String getApplyQuotaLimitHint() {
        return applyQuotaLimitHint;
    }

    public String getRate() {
        return rate;
    }

    public String getRegionLimitHint() {
        return regionLimitHint;
    }

    public String getT0OpenStatus() {
        return t0OpenStatus;
    }

    public String getTimeLimitHint() {
        return timeLimitHint;
    }

    public int getTzeroApplyEnabled() {
        return tzeroApplyEnabled;
    }

    public int getTzeroStatus() {
        return tzeroStatus;
    }

    public void setApplyQuotaLimitHint(String applyQuotaLimitHint) {
        this.applyQuotaLimitHint = applyQuotaLimitHint;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRegionLimitHint(String regionLimitHint) {
        this.regionLimitHint = regionLimitHint;
    }

    public void setT0OpenStatus(String t0OpenStatus) {
        this.t0OpenStatus = t0OpenStatus;
    }

    public void setTimeLimitHint(String timeLimitHint) {
        this.timeLimitHint = timeLimitHint;
    }

    public void setTzeroApplyEnabled(int tzeroApplyEnabled) {
        this.tzeroApplyEnabled = tzeroApplyEnabled;
    }

    public void setTzeroStatus(int tzeroStatus) {
        this.tzeroStatus = tzeroStatus;
    }
}
