/*
 * Carries the fields of a payment-collection reply on top of BaseResponse. Each private field has
 * one getter and one setter that store or return the value unchanged, with no validation or
 * conversion, so whatever fills the object decides what each field holds.
 */
package com.torderel.cashbox.sdk.model;

import com.torderel.openplatform.network.model.BaseResponse;

/**
 * 类的介绍： 支付宝收款 返回数据Model
 */

public class ALiPayAndWeChatPayResponse extends BaseResponse {

    /**
     * Like every String field here, these stay null until their setter runs.
     */
    private String merchantName;
    private String merchantNo;
    private String outTradeNo;
    private String picUrl;
    /**
     * Kept as the exact string passed to setQrCode; nothing in this class renders or checks it.
     */
    private String qrCode;
    /**
     * A primitive long with no unit conversion; it reads 0 when never set, so a real zero cannot
     * be told apart from an absent value.
     */
    private long totalFee;
    private String tradeNo;
    private String tradeTime;
    private String transType;

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getQrCode() {
        return qrCode;
    }

    public long getTotalFee() {
        return totalFee;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public String getTransType() {
        return transType;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setTotalFee(long totalFee) {
        this.totalFee = totalFee;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }
}
