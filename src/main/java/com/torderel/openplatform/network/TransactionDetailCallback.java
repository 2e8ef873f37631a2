/*
 * Passes the result of the single-order detail query to QueryTransactionCallback without changing
 * it, and logs the response remark when the query fails. PaymentApi.queryTransaction creates it
 * for each query, with a 10000 ms timeout.
 */
package com.torderel.openplatform.network;

import android.text.TextUtils;

import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.callback.QueryTransactionCallback;
import com.torderel.openplatform.network.model.TransactionDetailResponse;
import com.torderel.openplatform.util.Log;

class TransactionDetailCallback extends BaseHttpRequestCallback<TransactionDetailResponse> {
    final QueryTransactionCallback callback;
    final PaymentApi paymentApi;

    TransactionDetailCallback(PaymentApi paymentApi, QueryTransactionCallback callback) {
        this.paymentApi = paymentApi;
        this.callback = callback;
    }

    public void onSuccess(TransactionDetailResponse response) {
        super.onSuccess(response);
        if (this.callback != null) {
            this.callback.onSuccess(response);
        }
    }

    public void onFailed(TransactionDetailResponse response) {
        super.onFailed(response);
        String errorDesc = response.getRemark();
        // The remark is logged as an error only when it is not empty. TextUtils.isEmpty treats
        // null and "" the same.
        if (!TextUtils.isEmpty(errorDesc)) {
            Log.e(errorDesc);
        }
        if (this.callback != null) {
            this.callback.onFailed(response);
        }
    }

    public void onException(int errorCode, String msg) {
        super.onException(errorCode, msg);
        if (this.callback != null) {
            // The error code and message are passed on exactly as received.
            this.callback.onNetError(errorCode, msg);
        }
    }
}
