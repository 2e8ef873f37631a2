/*
 * Order generation response carrying the transaction serial number and its random number, both
 * stored and returned as received.
 */
package com.torderel.openplatform.network.model;

/**
 * 交易流水号随机数返回数据结构
 */

public class PaymentGenerateOrderResponse extends BaseResponse {

	private String orderNo;// 交易流水号

	private String randomNum;// 随机数与交易流水号前两位保持一致

	public String getOrderNo() {
		return orderNo;
	}

	public String getRandomNum() {
		return randomNum;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setRandomNum(String randomNum) {
		this.randomNum = randomNum;
	}

}
