/*
 * Trade result model that NormalTradingCallback's inherited getModelClazz resolves to. It holds
 * amount, card, issuer and acquirer, merchant, terminal and operator numbers, batch, voucher,
 * reference and authorization numbers, trade time and type, a promotion remark and dcData. Every
 * field is a String with a plain getter and setter, so amounts and times stay in whatever text
 * form was received, and any parsing is left to callers.
 */
package com.torderel.openplatform.network.model;

/**
 * 交易请求回调Model
 */
public class NormalTradingCallbackResponse extends BaseResponse {

	private String acquirer;

	/**
	 * Kept as text, so no numeric check or rounding happens here; it is null when absent.
	 */
	private String amount;

	private String authNo;

	private String batchNo;

	private String cardNo;

	private String dcData;

	private String issuer;

	private String merchantName;

	private String merchantNo;

	private String operatorNo;

	private String promotionRemark;

	private String referNo;

	private String terminalNo;

	private String tradeNo;

	/**
	 * Kept as received text; no date format is enforced here.
	 */
	private String tradeTime;

	// 刷卡：0，插入IC：1，挥卡：2
	private String tranType;

	private String voucherNo;

	public String getAcquirer() {
		return acquirer;
	}

	public String getAmount() {
		return amount;
	}

	public String getAuthNo() {
		return authNo;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getDcData() {
		return dcData;
	}

	public String getIssuer() {
		return issuer;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public String getOperatorNo() {
		return operatorNo;
	}

	public String getPromotionRemark() {
		return promotionRemark;
	}

	public String getReferNo() {
		return referNo;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	/**
	 * Returns the raw code string, so checks against "0", "1" or "2" from the field's note must
	 * compare strings, and other values pass through unchanged.
	 */
	public String getTranType() {
		return tranType;
	}

	public String getVoucherNo() {
		return voucherNo;
	}

	public void setAcquirer(String acquirer) {
		this.acquirer = acquirer;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAuthNo(String authNo) {
		this.authNo = authNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setDcData(String dcData) {
		this.dcData = dcData;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public void setOperatorNo(String operatorNo) {
		this.operatorNo = operatorNo;
	}

	public void setPromotionRemark(String promotionRemark) {
		this.promotionRemark = promotionRemark;
	}

	public void setReferNo(String referNo) {
		this.referNo = referNo;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	public void setTranType(String tranType) {
		this.tranType = tranType;
	}

	public void setVoucherNo(String voucherNo) {
		this.voucherNo = voucherNo;
	}

}
