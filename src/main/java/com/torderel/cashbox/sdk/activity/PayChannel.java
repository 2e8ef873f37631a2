package com.torderel.cashbox.sdk.activity;

/**
 * 支付渠道
 */
public enum PayChannel {
	/**
	 * 支付宝渠道
	 */
	ALiPay,
	/**
	 * 微信渠道
	 */
	WeiPay
}
