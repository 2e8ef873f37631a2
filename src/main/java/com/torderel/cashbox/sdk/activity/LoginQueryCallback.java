/*
 * Handles the transaction-detail query issued from LoginActivity. A successful response with a
 * body is passed to LoginActivity.onTransactionDetail. Network errors report 2002, and other
 * statuses report 2003 with the status as code text; each of these shows a message and finishes
 * the activity. A failed response only logs its order detail and finishes, without sending any
 * result.
 */
package com.torderel.cashbox.sdk.activity;

import android.text.TextUtils;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.openplatform.network.callback.QueryTransactionCallback;
import com.torderel.openplatform.network.model.TransactionDetailResponse;
import com.torderel.openplatform.util.Log;

class LoginQueryCallback implements QueryTransactionCallback {

    final LoginActivity activity;

    LoginQueryCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed(TransactionDetailResponse response) {
        activity.dismissProgressDialog();
        // Both the response and its order detail may be null, and either case skips the log.
        if (response != null && response.getOrderDetail() != null) {
            Log.d(response.getOrderDetail().toString());
        }
        activity.finish();
    }

    @Override
    public void onNetError(int stateCode, String msg) {
        activity.dismissProgressDialog();
        // The check only chooses the user message; the reported result is 2002 either way.
        if (activity.isNetworkAvailable()) {
            DialogUtils.showMessage(activity, R.string.error_network_connection);
        } else {
            DialogUtils.showMessage(activity, R.string.undetected_avaliable_network);
        }

        PayService.sendAuthResult(activity.asBaseActivity(), 2002, null,
                "2002", "网络异常，请稍候重试");
        activity.finish();
    }

    @Override
    public void onOtherStatus(int stateCode, String msg) {
        activity.dismissProgressDialog();
        // A null or empty server message falls back to the generic error string, which is then
        // both shown and sent.
        if (TextUtils.isEmpty(msg)) {
            msg = activity.getString(R.string.error);
        }
        DialogUtils.showMessage(activity, msg);
        PayService.sendAuthResult(activity.asBaseActivity(), 2003, null,
                String.valueOf(stateCode), msg);
        activity.finish();
    }

    @Override
    public void onSuccess(TransactionDetailResponse response) {
        activity.dismissProgressDialog();
        // The activity is not finished here, so what follows is left to onTransactionDetail. A
        // null response only logs and leaves the activity open.
        if (response != null) {
            LoginActivity.onTransactionDetail(activity, response);
        } else {
            Log.e("服务器异常！！！！");
        }
    }
}
