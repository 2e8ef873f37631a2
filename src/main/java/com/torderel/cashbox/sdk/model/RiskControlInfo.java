/*
 * Serializable record of risk-control limits, with one getter and one setter per field and no
 * logic between them. Every field is a String except riskStatus, so numeric limits arrive and
 * leave as text, and any parsing, comparison or unit handling happens in the code that reads them.
 * CashboxUserModel returns an instance of this type from getRiskControlInfo, taken either from its
 * own field or from the session's user model.
 */
package com.torderel.cashbox.sdk.model;

import java.io.Serializable;

/**
 * 类的介绍： 风控信息
 */

public class RiskControlInfo implements Serializable {

    /**
     * Fixed at 1; changing it breaks the reading of instances serialized under the old value.
     */
    private static final long serialVersionUID = 1L;
    /**
     * count, and total declared last, are text as well; nothing here checks that they hold digits.
     */
    private String count;
    /**
     * Six limit fields follow a T0/T1 by daily/credit/debit naming pattern. The class stores each
     * one independently and never checks one against another, so a per-trade cap larger than a
     * daily cap is kept exactly as given.
     */
    private String maxT0DailyAmount;
    private String maxT0TradeAmountOfCreditCard;
    private String maxT0TradeAmountOfDebitCard;
    private String maxT1DailyAmount;
    private String maxT1TradeAmountOfCreditCard;
    private String maxT1TradeAmountOfDebitCard;
    /**
     * Stored as text with no check that it stays below any of the maximums.
     */
    private String minTradeAmount;
    /**
     * The only int field, so an unset status reads 0 while every unset String reads null.
     */
    private int riskStatus;
    /**
     * The sa fields are further String values held as received; none are parsed or range-checked
     * here.
     */
    private String saLimitAmt;
    private String saLimitNum;
    private String saSingleAmt;
    private String saT0RemainAmt;
    private String saT1RemainAmt;
    /**
     * Despite its t0 prefix this is a String, unlike the int tzeroStatus in TzeroSpecInfo, so a
     * comparison needs string equality rather than ==.
     */
    private String t0RankStatus;
    private String total;

    public String getCount() {
        return count;
    }

    public String getMaxT0DailyAmount() {
        return maxT0DailyAmount;
    }

    public String getMaxT0TradeAmountOfCreditCard() {
        return maxT0TradeAmountOfCreditCard;
    }

    public String getMaxT0TradeAmountOfDebitCard() {
        return maxT0TradeAmountOfDebitCard;
    }

    public String getMaxT1DailyAmount() {
        return maxT1DailyAmount;
    }

    public String getMaxT1TradeAmountOfCreditCard() {
        return maxT1TradeAmountOfCreditCard;
    }

    public String getMaxT1TradeAmountOfDebitCard() {
        return maxT1TradeAmountOfDebitCard;
    }

    public String getMinTradeAmount() {
        return minTradeAmount;
    }

    public int getRiskStatus() {
        return riskStatus;
    }

    public String getSaLimitAmt() {
        return saLimitAmt;
    }

    public String getSaLimitNum() {
        return saLimitNum;
    }

    public String getSaSingleAmt() {
        return saSingleAmt;
    }

    public String getSaT0RemainAmt() {
        return saT0RemainAmt;
    }

    public String getSaT1RemainAmt() {
        return saT1RemainAmt;
    }

    public String getT0RankStatus() {
        return t0RankStatus;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Setters accept null or empty strings without complaint, so code that reads any getter must
     * be ready for both.
     */
    public void setCount(String count) {
        this.count = count;
    }

    public void setMaxT0DailyAmount(String maxT0DailyAmount) {
        this.maxT0DailyAmount = maxT0DailyAmount;
    }

    public void setMaxT0TradeAmountOfCreditCard(String maxT0TradeAmountOfCreditCard) {
        this.maxT0TradeAmountOfCreditCard = maxT0TradeAmountOfCreditCard;
    }

    public void setMaxT0TradeAmountOfDebitCard(String maxT0TradeAmountOfDebitCard) {
        this.maxT0TradeAmountOfDebitCard = maxT0TradeAmountOfDebitCard;
    }

    public void setMaxT1DailyAmount(String maxT1DailyAmount) {
        this.maxT1DailyAmount = maxT1DailyAmount;
    }

    public void setMaxT1TradeAmountOfCreditCard(String maxT1TradeAmountOfCreditCard) {
        this.maxT1TradeAmountOfCreditCard = maxT1TradeAmountOfCreditCard;
    }

    public void setMaxT1TradeAmountOfDebitCard(String maxT1TradeAmountOfDebitCard) {
        this.maxT1TradeAmountOfDebitCard = maxT1TradeAmountOfDebitCard;
    }

    public void setMinTradeAmount(String minTradeAmount) {
        this.minTradeAmount = minTradeAmount;
    }

    public void setRiskStatus(int riskStatus) {
        this.riskStatus = riskStatus;
    }

    public void setSaLimitAmt(String saLimitAmt) {
        this.saLimitAmt = saLimitAmt;
    }

    public void setSaLimitNum(String saLimitNum) {
        this.saLimitNum = saLimitNum;
    }

    public void setSaSingleAmt(String saSingleAmt) {
        this.saSingleAmt = saSingleAmt;
    }

    public void setSaT0RemainAmt(String saT0RemainAmt) {
        this.saT0RemainAmt = saT0RemainAmt;
    }

    public void setSaT1RemainAmt(String saT1RemainAmt) {
        this.saT1RemainAmt = saT1RemainAmt;
    }

    public void setT0RankStatus(String t0RankStatus) {
        this.t0RankStatus = t0RankStatus;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
