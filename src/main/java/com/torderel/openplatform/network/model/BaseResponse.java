/*
 * Common fields that the response models extend: two pairs of error code and description, an
 * integer result code, and the deprecated status and remark. Subclasses add their own payload
 * fields. The class is Serializable with a fixed serialVersionUID, so serialized responses stay
 * readable while the field layout remains compatible.
 */
package com.torderel.openplatform.network.model;

import java.io.Serializable;

public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errorCode;

	private String errorDesc;

	private String torderelErrorCode;

	private String torderelErrorDesc;

	/**
	 * Reads as 0 when the response never sets it.
	 */
	private int resultCode;

	@Deprecated
	private int status;

	@Deprecated
	private String remark;

	public BaseResponse() {

	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorDesc() {
		return errorDesc;
	}


	public String getTorderelErrorCode() {
		return torderelErrorCode;
	}

	public String getTorderelErrorDesc() {
		return torderelErrorDesc;
	}


	@Deprecated
	public String getRemark() {
		return remark;
	}

	public int getResultCode() {
		return resultCode;
	}

	@Deprecated
	public int getStatus() {
		return status;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}


	public void setTorderelErrorCode(String torderelErrorCode) {
		this.torderelErrorCode = torderelErrorCode;
	}

	public void setTorderelErrorDesc(String torderelErrorDesc) {
		this.torderelErrorDesc = torderelErrorDesc;
	}

	@Deprecated
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	@Deprecated
	public void setStatus(int status) {
		this.status = status;
	}

}
