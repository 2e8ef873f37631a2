/*
 * Serializable holder for a merchant's profile, settlement and contact details, filled and read
 * through getters and setters that store values unchanged. The quota flag is kept as a string and
 * is also read as a boolean through isMchtQuatoEnabled. isMainMerchant and dataAll are separate
 * fields, and no code here keeps them in step.
 */
package com.torderel.cashbox.sdk.model;

import java.io.Serializable;

/**
 * 类的介绍：    商户信息
 */

public class MerchantInfo implements Serializable {
    /**
     * Level value 4; nothing in this class compares level against it, so any such check happens in
     * the calling code.
     */
    public static final int LEVEL_PERSONAL = 4;
    private static final long serialVersionUID = 1L;
    private String mchtName;
    private String boxSn;
    /**
     * Raw flag string; isMchtQuatoEnabled treats only the exact value "1" as enabled.
     */
    private String mchtQuatoEnabled;
    private int level;
    /**
     * Rate is kept as text and never parsed here.
     */
    private String rate;
    private String qrCodeUrl;
    private String partner;
    private String oaaBankName;
    private String bankAccout;
    private String settleDate;
    /**
     * Set through setMainMerchant and read through isMainMerchant; it is not derived from dataAll.
     */
    private boolean isMainMerchant;
    private String merchantContact; // 商户联系人
    private String merchantMobile; // 商户联系人电话 通常指商户手机号
    /**
     * 判断是否是主商户没有，则不是主商户；返回值为1，则为主商户；
     */
    private int dataAll;

    public String getBankAccout() {
        return bankAccout;
    }

    public String getBoxSn() {
        return boxSn;
    }

    public int getDataAll() {
        return dataAll;
    }

    public int getLevel() {
        return level;
    }

    public String getMchtName() {
        return mchtName;
    }

    public String getMchtQuatoEnabled() {
        return mchtQuatoEnabled;
    }

    public String getMerchantContact() {
        return merchantContact;
    }

    public String getMerchantMobile() {
        return merchantMobile;
    }

    public String getOaaBankName() {
        return oaaBankName;
    }

    public String getPartner() {
        return partner;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public String getRate() {
        return rate;
    }

    public String getSettleDate() {
        return settleDate;
    }

    public boolean isMainMerchant() {
        return isMainMerchant;
    }

    public boolean isMchtQuatoEnabled() {
        // Putting the constant first makes a null field return false instead of throwing. For
        // example, "1" gives true, while "0", "true" or " 1" give false.
        return "1".equals(mchtQuatoEnabled);
    }

    public void setBankAccout(String bankAccout) {
        this.bankAccout = bankAccout;
    }

    public void setBoxSn(String boxSn) {
        this.boxSn = boxSn;
    }

    public void setDataAll(int dataAll) {
        this.dataAll = dataAll;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMainMerchant(boolean isMainMerchant) {
        this.isMainMerchant = isMainMerchant;
    }

    public void setMchtName(String mchtName) {
        this.mchtName = mchtName;
    }

    public void setMchtQuatoEnabled(String mchtQuatoEnabled) {
        this.mchtQuatoEnabled = mchtQuatoEnabled;
    }

    public void setMerchantContact(String merchantContact) {
        this.merchantContact = merchantContact;
    }

    public void setMerchantMobile(String merchantMobile) {
        this.merchantMobile = merchantMobile;
    }

    public void setOaaBankName(String oaaBankName) {
        this.oaaBankName = oaaBankName;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }
}
