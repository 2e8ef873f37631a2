/*
 * Serializable bundle of bank and card details. Most fields have public getters and setters that
 * store values as given, and several fields start with non-null defaults. toString builds a
 * partial text form from a subset of the fields.
 */
package com.torderel.cashbox.sdk.model;

import java.io.Serializable;

public class BankModel implements Serializable {
    /**
     * A fixed serialVersionUID; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 2142224151639355082L;
    /**
     * Starts at -1 rather than null, so an unset id reads as -1; setBankId can still store null
     * because the type is the boxed Long.
     */
    private Long bankId = -1L;
    /**
     * These String fields start as "" rather than null, so an unset model returns an empty string
     * until a setter passes something else, which may be null.
     */
    private String bankCode = "";

    private String bankName = "";

    private String inCardHolder = "";

    private String payMoney = "";

    private String bankCardNum = "";

    /**
     * Plain int amounts that default to 0; this class does not fix their unit.
     */
    private int fee = 0 ;

    private int proMoney = 0;

    private boolean manualInput;//是否是手工输入卡号

    /**
     * No public accessor reaches this field, only the private getBankPcc and setBankPcc, so code
     * outside this class cannot read or set it through methods.
     */
    private String bankPcc;//pcc返回的清算渠道

    private int bankLogoId;//银行logo的资源id

    private String binSet;    //电子现金开户行配置
    private String countyCode;//  区域码

    /**
     * Both default to null, unlike the String fields above that start empty.
     */
    private String unionNo;
    private String unionName;

    public String getBankCardNum() {
        return bankCardNum;
    }

    public String getBankCode() {
        return bankCode;
    }

    public Long getBankId() {
        return bankId;
    }

    public int getBankLogoId() {
        return bankLogoId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBinSet() {
        return binSet;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public int getFee() {
        return fee;
    }

    public String getInCardHolder() {
        return inCardHolder;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public int getProMoney() {
        return proMoney;
    }

    public String getUnionName() {
        return unionName;
    }

    public String getUnionNo() {
        return unionNo;
    }

    public boolean isManualInput() {
        return manualInput;
    }

    public void setBankCardNum(String bankCardNum) {
        this.bankCardNum = bankCardNum;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankId(Long bankId) {
        this.bankId = bankId;
    }

    public void setBankLogoId(int bankLogoId) {
        this.bankLogoId = bankLogoId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBinSet(String binSet) {
        this.binSet = binSet;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public void setInCardHolder(String inCardHolder) {
        this.inCardHolder = inCardHolder;
    }

    public void setManualInput(boolean manualInput) {
        this.manualInput = manualInput;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setProMoney(int proMoney) {
        this.proMoney = proMoney;
    }

    public void setUnionName(String unionName) {
        this.unionName = unionName;
    }

    public void setUnionNo(String unionNo) {
        this.unionNo = unionNo;
    }

    private String getBankPcc() {
        return bankPcc;
    }

    private void setBankPcc(String bankPcc) {
        this.bankPcc = bankPcc;
    }

    @Override
    public String toString() {
        // Prints proMoney under the label proPrice and leaves out manualInput, bankPcc,
        // bankLogoId, binSet, countyCode, unionNo and unionName.
        return "BankModel [bankId=" + bankId + ", bankCode=" + bankCode
                + ", bankName=" + bankName + ", inCardHolder=" + inCardHolder
                + ", payMoney=" + payMoney + ", bankCardNum=" + bankCardNum
                + ", fee=" + fee + ", proPrice=" + proMoney + "]";
    }
}
