/*
 * Decides what the login screen does once the login check completes, keyed on the activity's
 * methodName. For "auth" it returns the tpfToken cookie with code 2001, for "trade" it branches on
 * payType, and for "query" it looks up the order. Timeouts and network errors dismiss the loading
 * dialog and close the activity, and both can report E1003 to PayService.
 */
package com.torderel.cashbox.sdk.activity;

import android.text.TextUtils;

import com.torderel.cashbox.sdk.IApplication;
import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.openplatform.network.cookie.CookieManager;
import com.torderel.openplatform.network.callback.CheckLoginCallback;
import com.torderel.openplatform.util.Log;

class LoginCheckCallback implements CheckLoginCallback {

	final LoginActivity activity;

	LoginCheckCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loginSuccess() {
		// A methodName other than the three handled here leaves the activity open with no further
		// action.
		if (TextUtils.equals(activity.methodName, "auth")) {

			activity.dismissLoadingDialog();

			CookieManager cookieManager = CookieManager.getInstance();
			PayService.sendAuthResult(activity.asBaseActivity(), 2001,
					cookieManager.getCookie("tpfToken"), "2001", "登录成功");
			activity.finish();

		} else if (TextUtils.equals(activity.methodName, "trade")) {

            // payType picks the path: 1 and any unlisted value try a quick start on the current
            // box, 2 starts the trade directly, 5 and 3 set the Alipay or WeChat channel before
            // onAuthSuccess, and 4 does nothing.
            switch (activity.payType) {

                case 1:

					/* 收款宝直接支付 */
                    if (activity.payResultHandler != null) {
                        activity.payResultHandler
                                .tryQuickStart(
                                        IApplication.getBoxSessionManager().getCurrentBox(),
                                        activity.loginCallback);
                    }

                    break;

                case 2:
                    activity.startTrade();
                    break;

                case 5:

                    Log.d("LoginActivity__支付宝");
                    activity.payChannel = PayChannel.ALiPay;

                    // onAuthSuccess runs only when a pay result handler is set, but the channel is
                    // recorded either way.
                    if (activity.payResultHandler != null) {
                        activity.onAuthSuccess();
                    }

                    break;

                case 3:
				/* 微信扫码支付 */
                    Log.d("LoginActivity__wechat");
                    activity.payChannel = PayChannel.WeiPay;

                    if (activity.payResultHandler != null) {
                        activity.onAuthSuccess();
                    }

                    break;

                case 4:
                    break;

                default:
                    activity.payResultHandler
                            .tryQuickStart(
                                    IApplication.getBoxSessionManager().getCurrentBox(),
                                    activity.loginCallback);
                    break;
            }

		} else if (TextUtils.equals(activity.methodName, "query")) {
			// An empty or null order number stops the query and shows an error instead of calling
			// queryTransaction.
			if (TextUtils.isEmpty(activity.orderNo)) {
				DialogUtils.showMessage(activity, "订单号为null,请检查!");
			} else {
				activity.cashBoxManager.queryTransaction(activity.orderNo,
						activity.queryCallback);
			}
		}
	}

	@Override
	public void loginTimeout() {
		activity.dismissLoadingDialog();
		// Only a trade reports the timeout to PayService; auth and query just close.
		if (TextUtils.equals(activity.methodName, "trade")) {
			Log.d("onFial", new Throwable());
			PayService
					.sendPayResult(
							activity.asBaseActivity(),
							"E1003",
							activity.getString(R.string.custom_error_msg_e1003_loginTimeout));
		}
		activity.finish();
	}

	@Override
	public void netError() {
		activity.dismissLoadingDialog();

		Log.d("onFial", new Throwable());

		// The message separates a connection failure while a network is present from having no
		// usable network at all.
		if (activity.isNetworkAvailable()) {
			DialogUtils.showMessage(activity, R.string.error_network_connection);
		} else {
			DialogUtils.showMessage(activity,
					R.string.undetected_avaliable_network);
		}

		PayService
				.sendPayResult(
						activity.asBaseActivity(),
						"E1003",
						activity.getString(R.string.custom_error_msg_e1003_netError));
		activity.finish();
	}

}
