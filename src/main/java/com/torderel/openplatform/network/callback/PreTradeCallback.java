package com.torderel.openplatform.network.callback;

/**
 * 预交易回调
 */
public interface PreTradeCallback {
	/**
	 * 成功，附带流水号，后续接口都需要此流水号
	 */
	public void onPreTradeSuc(String orderNo, String randomNum, String remark, String data);

	/**
	 * 接口返回错误，如服务错误
	 */
	public void onPreTradeFail(String errorCode, String description);
}
