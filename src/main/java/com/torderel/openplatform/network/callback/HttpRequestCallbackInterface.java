/*
 * Hooks for the stages of one HTTP request whose parsed responses are typed T. Because of erasure,
 * getModelClazz is how the response class for T is known at run time.
 */
package com.torderel.openplatform.network.callback;

public interface HttpRequestCallbackInterface<T> {

	/**
	 * 请求发送之前回调
	 */
	public void onStart();

	/**
	 * 请求成功之后回调
	 *
	 */
	public void onSuccess(T response);

	/**
	 * 响应结果为错误时回调
	 */
	public void onFailed(T response);

	/**
	 * 加工响应数据结果之前的响应回调
	 *
	 * @param responseMsg 收到的结果字符串
	 */
	public void onReceive(String responseMsg);

	/**
	 * 请求发送完毕之后回调
	 */
	public void onFinish();

	/**
	 * 请求出现异常回调
	 */
	public void onException(int resultCode, String resultDesc);

	/**
	 * 请求被取消的回调
	 */
	public void onCanceled(String cancelKey);

	public void onLoginTimeOut(T response);

	/**
	 * 响应数据类型
	 *
	 */
	public Class getModelClazz();

}
