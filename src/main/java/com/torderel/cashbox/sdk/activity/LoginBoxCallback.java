/*
 * Receives the result of signing in to the box session for LoginActivity. Each outcome becomes one
 * PayService.sendAuthResult call, followed by finishing the activity. Success reads the session's
 * UserModel and either rejects an unsigned service agreement with 2003 or returns the tpfToken
 * cookie with 2001. A transport failure reports 2002, and a login status reports 2003 with the
 * status code as text. When loginTimeout is 412, success only sets RESULT_OK and finishes, without
 * sending any result.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.cashbox.sdk.helper.StringUtils;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.openplatform.box.BoxOperationCallback;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.model.UserModel;
import com.torderel.openplatform.network.cookie.CookieManager;
import com.torderel.openplatform.util.Log;

class LoginBoxCallback implements BoxOperationCallback {
    final LoginActivity activity;

    LoginBoxCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // 412 matches the value SendBillCallback passes to startLogin after a login timeout. On
        // that path no auth result is sent and no timing is logged.
        if (activity.loginTimeout == 412) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return;
        }
        // A null user model or an empty service status skips the agreement check and counts as
        // success.
        final UserModel userModel = BoxSessionManager.getInstance().getUserModel();
        // beginTime holds the milliseconds elapsed since startTime; for example, startTime 10000
        // and now 10850 give 850.
        activity.beginTime = SystemClock.elapsedRealtime() - activity.startTime;
        Log.d("authWithAPIKey 耗时--------" + activity.beginTime + " 毫秒");

        // a set service status other than "2" means the service agreement is not signed
        if (userModel != null && StringUtils.isNotEmpty(userModel.getSpStatus()) && !TextUtils.equals(userModel
                .getSpStatus(), "2")) {
            activity.dismissProgressDialog();
            Log.d("box service agreement not access");
            PayService.sendAuthResult(activity.asBaseActivity(), 2003, null,
                    "2003", "service agreement not signed");
            activity.finish();
        } else {
            CookieManager tpfManager = CookieManager
                    .getInstance();
            // This is the only path in the file that sends a non-null token to the caller.
            String tpfToken = tpfManager.getCookie("tpfToken");
            PayService.sendAuthResult(activity.asBaseActivity(), 2001, tpfToken,
                    "2001", "认证成功");
            activity.finish();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // The failure and status paths close the loading dialog, while the agreement-rejection
        // branch closes the progress dialog.
        activity.dismissLoadingDialog();
        // The check only picks which message the user sees; the reported result is 2002 either
        // way.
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
    public void onStatus(int stateCode, String msg) {
        activity.dismissLoadingDialog();
        // Known states replace the server message with a local string. For other states the
        // server's msg is kept unless it is empty; for example, an unknown state with msg "" shows
        // login_unknow_status.
        switch (stateCode) {
            case UserModel.WRONG_PASSWD:
                msg = activity.getString(R.string.login_wrongpassword);
                break;

            case UserModel.ACCOUNT_UNEXIST:
                msg = activity.getString(R.string.login_account_unexist);
                break;

            // 登录账号已被禁用
            case UserModel.ACCOUNT_FORBIDDEN:
                msg = activity.getString(R.string.account_forbidden);
                break;

            // 登录账号未审核
            case UserModel.ACCOUNT_AUDITING:
                msg = activity.getString(R.string.login_account_auditing);
                break;

            default:
                if (TextUtils.isEmpty(msg)) {
                    msg = activity.getString(R.string.login_unknow_status);
                }
                break;
        }
        DialogUtils.showMessage(activity, msg);
        // The numeric state is sent as the code text, so the caller sees that state's value in
        // this field rather than "2003".
        PayService.sendAuthResult(activity.asBaseActivity(), 2003, null,
                String.valueOf(stateCode), msg);
        activity.finish();
    }
}
