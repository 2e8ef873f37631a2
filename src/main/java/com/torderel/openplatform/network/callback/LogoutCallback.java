/*
 * Reports whether a logout succeeded or failed.
 */
package com.torderel.openplatform.network.callback;

public interface LogoutCallback {
	/**
	 * 成功
	 */
	public void onLogout();

	/**
	 * 接口返回错误情况，如服务错误
	 */
	public void onLogoutFailed();

}
