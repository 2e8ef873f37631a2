/*
 * Alipay handler for the QR-code payment screen: it supplies the title and hint resources,
 * requests the payment QR code, polls the order status and shows the cancel, error and hint
 * dialogs. setOrderParams has to run before loadPayQr, because loadPayQr reads the stored totalFee
 * and sends its request only while the stored payState is -1. The order fields come from the
 * static QRCodePayActivity.qrIntent, not from the intent argument, so that static must be set
 * first. Responses go to PayOrderCallback and AliPayStatusCallback, and each of them receives this
 * handler.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.ui.widget.ConfirmDialog;
import com.torderel.openplatform.network.RequestSender;
import com.torderel.openplatform.network.callback.HttpRequestCallbackInterface;
import com.torderel.openplatform.network.okhttp.DataType;
import com.torderel.openplatform.network.okhttp.ServiceRequest;
import com.torderel.openplatform.util.Log;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AlipayPayStrategy extends AbstractPayHandler {
    @Override
    public int getChannelCode() {
        return 0;
    }

    @Override
    public int getTitleResId() {
        return R.string.alipay_title;
    }

    @Override
    public int getHintResId() {
        return R.string.alipay_hint;
    }

    @Override
    public void queryPayStatus(Activity activity) {
        Log.d("支付宝查询查询查询");
        // closed and tradeNo come from AbstractPayHandler. Once closed is set, every polling call
        // returns at once. The query is form-encoded and carries only the trade number.
        if (closed) {
            return;
        }

        ServiceRequest params = new ServiceRequest(DataType.FORM);
        params.addParam(ORDER_NO_KEY, tradeNo);

        RequestSender.request("alipay/queryStatus.htm", params, new AliPayStatusCallback(this, activity));
    }

    @Override
    public void loadPayQr(final Activity activity, Intent intent, ImageView centerImage, ImageLoadingListener loadListener) {
        // Any payState other than -1 skips the request, so a QR code is fetched only in that
        // state.
        if (payState != -1) {
            return;
        }

        // Unlike the status query, the order request is body-encoded.
        ServiceRequest serviceRequest = new ServiceRequest(DataType.BODY);
        serviceRequest.addParam("outTradeNo", QRCodePayActivity.qrIntent.getStringExtra("outTradeNo"));
        serviceRequest.addParam("totalFee", totalFee);
        serviceRequest.addParam("appCode", QRCodePayActivity.qrIntent.getStringExtra("appCode"));
        serviceRequest.addParam("mchtCouponId", QRCodePayActivity.qrIntent.getStringExtra("mchtCouponId"));
        serviceRequest.addParam("iboxNo", QRCodePayActivity.qrIntent.getStringExtra("iboxNo"));

        RequestSender.request("ALIPAY_PAY_SDK", serviceRequest, new PayOrderCallback(this, centerImage, loadListener, activity));
    }

    @Override
    public void cancelTrade(Activity activity, HttpRequestCallbackInterface callback) {
        // Reuses the base confirm dialog with the cancel endpoint. The caller's callback receives
        // the cancel result.
        super.showConfirmDialog(activity.getString(R.string.exit_transation), activity, "alipay/cancelTrade.htm", null, callback);
    }

    @Override
    public void setOrderParams(Activity activity, String totalFee, Intent intent, int payState) {
        this.totalFee = totalFee;
        this.payState = payState;
    }

    @Override
    public void showError(String errorMsg, final Activity activity) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage(errorMsg);
        CancelTradeClickListener okListener = new CancelTradeClickListener(this, confirmDialog, activity);
        confirmDialog.setPositiveButton(R.string.ok, okListener);
        confirmDialog.build();
        // The dialog is built in every case but shown only while the activity is not finishing,
        // because showing a dialog on a finishing activity's window can fail.
        if (!activity.isFinishing()) {
            confirmDialog.show();
        }
    }

    @Override
    public void showHintDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.FullScreenDialog);
        // The dialog is not cancelable, so the back key leaves it open. The click listener set on
        // the container below is what handles a tap.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_alipay_hint);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The window attributes are adjusted by the base helper before show(), so the dialog opens
        // with those parameters applied.
        super.setFullScreenParams(params, activity);
        dialog.show();
        // The content view was set above, so this lookup finds the container. Tapping it passes
        // the dialog to DialogDismissListener.
        View view = dialog.findViewById(R.id.ll_container);
        view.setOnClickListener(new DialogDismissListener(this, dialog));
    }
}
