/*
 * Receives a transaction query result: the detail response on success or failure, or an error code
 * with message.
 */
package com.torderel.openplatform.network.callback;

import com.torderel.openplatform.network.model.TransactionDetailResponse;

public interface QueryTransactionCallback {
	/**
	 * 获取交易回调
	 */
	public void onSuccess(TransactionDetailResponse responseEntity);

	public void onFailed(TransactionDetailResponse responseEntity);

	public void onNetError(int errorCode, String errorMsg);

	public void onOtherStatus(int errorCode, String errorMsg);

}
