/*
 * Receives the three possible outcomes of a login check.
 */
package com.torderel.openplatform.network.callback;

public interface CheckLoginCallback {
	/**
	 * 检测成功
	 */
	public void loginSuccess();

	public void loginTimeout();

	/**
	 * 检测错误
	 */
	public void netError();
}
