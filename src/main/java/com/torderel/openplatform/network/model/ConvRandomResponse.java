/*
 * Response carrying a random value for a box and one for order serial numbers, along with how many
 * boxes the merchant has bound and the maximum it may bind.
 */
package com.torderel.openplatform.network.model;

/**
 * 交易流水号随机数返回数据结构
 */
public class ConvRandomResponse extends BaseResponse {

	/**
	 * Unset ints default to 0, so a response without these counts reads as 0 bound out of a
	 * maximum of 0.
	 */
	private int bindMaxNum;// 允许绑定盒子最大数量

	private int bindedNum;// 已经绑定盒子数量

	private String boxRandomNum;// 盒子随机数

	private String description;// 交易信息描述

	private String orderSerialRandom;// 随机数，客户端用来对交易流水号进行随机处理

	public int getBindMaxNum() {
		return bindMaxNum;
	}

	public int getBindedNum() {
		return bindedNum;
	}

	public String getBoxRandomNum() {
		return boxRandomNum;
	}

	public String getDescription() {
		return description;
	}

	public String getOrderSerialRandom() {
		return orderSerialRandom;
	}

	public void setBindMaxNum(int bindMaxNum) {
		this.bindMaxNum = bindMaxNum;
	}

	public void setBindedNum(int bindedNum) {
		this.bindedNum = bindedNum;
	}

	public void setBoxRandomNum(String boxRandomNum) {
		this.boxRandomNum = boxRandomNum;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOrderSerialRandom(String orderSerialRandom) {
		this.orderSerialRandom = orderSerialRandom;
	}

}
