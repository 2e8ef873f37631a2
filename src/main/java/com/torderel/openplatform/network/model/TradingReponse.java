/*
 * Response model for a trade result, carrying acquirer, merchant, terminal, batch, voucher,
 * reference, trade and time values plus amount, cardNo, authNo, dcData and several codes, all as
 * strings, alongside what BaseResponse supplies. Each field has a bare getter and setter with no
 * checks or conversion, so values come back exactly as set and stay null until set. The
 * responseCode and cupCode fields here are separate from the BaseResponse status and resultCode
 * that DefaultHttpHelper reads when it chooses between success, failure and login timeout.
 */
package com.torderel.openplatform.network.model;

/**
 * 交易返回JavaBean
 */
public class TradingReponse extends BaseResponse {

  /**
   * 收单机构
   */
  private String acquirer;

  /**
   * Held as text rather than a number, so any arithmetic or formatting of the amount is left to
   * the caller.
   */
  private String amount;

  private String authNo;
  private String cardNo;

  /**
   * 批次号
   */
  private String batchNo;
  /**
   * 银联交易状态码
   */
  private String cupCode;

  /**
   * Stored and returned unchanged; nothing in this class interprets its content.
   */
  private String dcData;

  /**
   * 提示信息
   */
  private String errorMsg;

  /**
   * 商户名称
   */
  private String merchantName;

  /**
   * 商户号
   */
  private String merchantNo;

  /**
   * 系统参考号
   */
  private String referNo;
  /**
   * 响应码
   */
  private String responseCode;
  /**
   * 渠道结算日期
   */
  private String settlementDate;
  /**
   * 终端号
   */
  private String terminalNo;
  /**
   * 交易流水号
   */
  private String tradeNo;
  /**
   * 交易时间
   */
  private String tradeTime;
  /**
   * 凭条号
   */
  private String voucherNo;

  public String getAcquirer () {
    return acquirer;
  }

  public String getAmount () {
    return amount;
  }

  public String getAuthNo () {
    return authNo;
  }

  public String getBatchNo () {
    return batchNo;
  }

  public String getCardNo () {
    return cardNo;
  }

  public String getCupCode () {
    return cupCode;
  }

  public String getDcData () {
    return dcData;
  }

  /**
   * Returns the trade's message as set; it is not consulted when DefaultHttpHelper decides which
   * callback to fire.
   */
  public String getErrorMsg () {
    return errorMsg;
  }

  public String getMerchantName () {
    return merchantName;
  }

  public String getMerchantNo () {
    return merchantNo;
  }

  public String getReferNo () {
    return referNo;
  }

  /**
   * Returns the trade-level code as set; the success or failure callback choice depends on
   * BaseResponse's own codes, not on this value.
   */
  public String getResponseCode () {
    return responseCode;
  }

  public String getSettlementDate () {
    return settlementDate;
  }

  public String getTerminalNo () {
    return terminalNo;
  }

  public String getTradeNo () {
    return tradeNo;
  }

  public String getTradeTime () {
    return tradeTime;
  }

  public String getVoucherNo () {
    return voucherNo;
  }


  public void setAcquirer (String acquirer) {
    this.acquirer = acquirer;
  }

  public void setAmount (String amount) {
    this.amount = amount;
  }

  public void setAuthNo (String authNo) {
    this.authNo = authNo;
  }

  public void setBatchNo (String batchNo) {
    this.batchNo = batchNo;
  }

  public void setCardNo (String cardNo) {
    this.cardNo = cardNo;
  }

  public void setCupCode (String cupCode) {
    this.cupCode = cupCode;
  }

  public void setDcData (String dcData) {
    this.dcData = dcData;
  }

  public void setErrorMsg (String errorMsg) {
    this.errorMsg = errorMsg;
  }

  public void setMerchantName (String merchantName) {
    this.merchantName = merchantName;
  }


  public void setMerchantNo (String merchantNo) {
    this.merchantNo = merchantNo;
  }

  public void setReferNo (String referNo) {
    this.referNo = referNo;
  }

  public void setResponseCode (String responseCode) {
    this.responseCode = responseCode;
  }

  public void setSettlementDate (String settlementDate) {
    this.settlementDate = settlementDate;
  }

  public void setTerminalNo (String terminalNo) {
    this.terminalNo = terminalNo;
  }

  public void setTradeNo (String tradeNo) {
    this.tradeNo = tradeNo;
  }

  public void setTradeTime (String tradeTime) {
    this.tradeTime = tradeTime;
  }

  public void setVoucherNo (String voucherNo) {
    this.voucherNo = voucherNo;
  }

}
