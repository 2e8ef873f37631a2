package com.torderel.openplatform.network.callback;

import com.torderel.openplatform.model.UserModel;

/**
 * Login outcomes. hasNetError and otherStatus both carry an int code and a description.
 * checkPhoneLogin reports a mobile that already has a ping+ account, together with that account's
 * login name.
 */
public interface LoginCallback {
	/**
	 * 获取成功
	 *
	 * @param userModel 用户信息
	 */
	public void isSucLogin(UserModel userModel);

	/**
	 * 接口返回错误情况，如服务错误
	 *
	 * @param errorCode 错误码
	 * @param errDesc 错误描述
	 */
	public void hasNetError(int errorCode, String errDesc);

	/**
	 *
	 * @param errorCode 错误码
	 * @param errDesc 错误描述
	 */
	public void otherStatus(int errorCode, String errDesc);

	/**
	 *
	 * @param mobile 手机号
	 * @param pingPlusPhone 当此手机已经存在ping+账户时，登录账户的用户名
	 */
	public void checkPhoneLogin(String mobile, String pingPlusPhone);
}
