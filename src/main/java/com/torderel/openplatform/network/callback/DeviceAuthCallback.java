/*
 * Receives device authentication results: a success map, a server error code with its description,
 * a network failure, or a login timeout.
 */
package com.torderel.openplatform.network.callback;

import java.util.Map;

public interface DeviceAuthCallback {
	/**
	 * 回调成功
	 */
	public void sucDeviceAuth(Map<String, String> map);

	/**
	 * 接口返回错误情况，如服务错误
	 */
	public void recieveFailDeviceAuth(int errorCode, String errDesc);

	/**
	 * 接口回调失败网络错误，如超时
	 */
	public void onNetError();

	/**
	 * 接口返回超时
	 */
	public void loginTimeout();

}
