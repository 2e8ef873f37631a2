/*
 * Device authentication response holding the work key in several encrypted forms, its MD5 value
 * and a TMK index, all kept as the received strings.
 */
package com.torderel.openplatform.network.model;

/**
 * 认证结果返回域
 */
public class DeviceAuthResponse extends BaseResponse {

	/**
	 * 用主密钥加密的工作密钥
	 */
	private String wkMk;

	/**
	 * 工作秘钥的MD5值
	 */
	private String wkMD5;

	/**
	 * 用C1的后6个字节对工作密钥加密
	 */
	private String wk;

	/**
	 * 用从主密钥加密的工作密钥(lmk)
	 */
	private String wkLMk;

	/**
	 * TMK加密值
	 */
	private String tmkIndex;

	/**
	 * Accessors only store and return these strings; nothing here decrypts them or compares them
	 * against wkMD5.
	 */
	public String getTmkIndex() {
		return tmkIndex;
	}

	public String getWk() {
		return wk;
	}


	public String getWkLMk() {
		return wkLMk;
	}



	public String getWkMD5() {
		return wkMD5;
	}



	public String getWkMk() {
		return wkMk;
	}


	public void setTmkIndex(String tmkIndex) {
		this.tmkIndex = tmkIndex;
	}


	public void setWk(String wk) {
		this.wk = wk;
	}

	public void setWkLMk(String wkLMk) {
		this.wkLMk = wkLMk;
	}

	public void setWkMD5(String wkMD5) {
		this.wkMD5 = wkMD5;
	}

	public void setWkMk(String wkMk) {
		this.wkMk = wkMk;
	}

}
