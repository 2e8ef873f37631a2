/*
 * HTTP callback for sending the bill to a customer's mobile or email. It shows a progress dialog
 * while the request runs, toasts the outcome, and restarts login with 412 when the session has
 * timed out. The entered mobile and email are kept so that onFailed can choose a message.
 */
package com.torderel.cashbox.sdk.activity;

import com.torderel.cashbox.sdk.R;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.model.BaseResponse;
import com.torderel.cashbox.sdk.helper.StringUtils;

class SendBillCallback extends BaseHttpRequestCallback {
    final TransactionSignOrderActivity activity;

    final String mobile;

    final String email;

    SendBillCallback(TransactionSignOrderActivity transactionSignOrderActivity, String mobile, String email) {
        this.activity = transactionSignOrderActivity;
        this.mobile = mobile;
        this.email = email;
    }

    @Override
    public void onException(int code, String msg) {
        super.onException(code, msg);
        activity.showToastRes(R.string.net_error);
    }

    @Override
    public void onFailed(BaseResponse response) {
        super.onFailed(response);
        String msg = response.getRemark();
        int status = response.getStatus();

        // Used only when the server gives no remark. Status 433 with a mobile, or 75 with an
        // email, shows a send-success text even on this failure path; for example, an empty remark
        // with status 75 and an empty email falls through to sendbill_fail.
        if (!StringUtils.isNotEmpty(msg)) {
            if (StringUtils.isNotEmpty(mobile) && status == 433) {
                msg = activity.getString(R.string.sendbill_mobile_success);
            } else if (StringUtils.isNotEmpty(email) && status == 75) {
                msg = activity.getString(R.string.sendbill_mail_success);
            } else {
                msg = activity.getString(R.string.sendbill_fail);
            }
        }
        activity.showToast(msg);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Closes the dialog that onStart opened.
        activity.dismissProgressDialog();
    }

    @Override
    public void onLoginTimeOut(BaseResponse response) {
        // LoginBoxCallback checks for 412 in loginTimeout and, on success, finishes with
        // RESULT_OK.
        activity.app.startLogin(activity, 412);
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.showProgressDialog(activity.getString(R.string.waiting));
    }

    @Override
    public void onSuccess(BaseResponse bRes) {
        activity.showToastRes(R.string.sendbill_suc);
    }
}
