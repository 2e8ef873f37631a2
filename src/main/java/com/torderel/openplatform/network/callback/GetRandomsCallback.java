package com.torderel.openplatform.network.callback;

/**
 * The failure method takes description first and errorCode second. The bind counts arrive as ints,
 * while the codes arrive as strings.
 */
public interface GetRandomsCallback {

	/**
	 * 获取随机数成功
	 * @param randomNum 盒子随机数
	 * @param orderSerialRandom 获取流水单号随机数
	 * @param bindedNum 商户已绑盒子数量
	 * @param bindMaxNum 最大可绑盒子数量
	 */
	public void onGetRandomsSuc(String randomNum, String orderSerialRandom, int bindedNum, int bindMaxNum);

	/**
	 * 获取随机数失败或超时
	 * @param errorCode 错误码
	 * @param description 描述
	 * @param error 错误信息
	 */
	public void onGetRandomsFail(String description, String errorCode, String error);

}
