/*
 * Response returning a data request URL and a rule string for box files, both kept as received.
 */
package com.torderel.openplatform.network.model;

/**
 * 盒子文件request 返回结果
 *
 */
public class LogResponse extends BaseResponse {

	/**
	 * 接口返回数据
	 *
	 */
	private String dataRequestUrl;

	/**
	 * 接口规则
	 *
	 */
	private String dataRule;

	public String getDataRequestUrl() {
		return dataRequestUrl;
	}

	public String getDataRule() {
		return dataRule;
	}

	public void setDataRequestUrl(String dataRequestUrl) {
		this.dataRequestUrl = dataRequestUrl;
	}

	public void setDataRule(String dataRule) {
		this.dataRule = dataRule;
	}

}
