/*
 * Handles the back control on the signed-order screen. It logs the order number and external trade
 * number, asks the activity to query the order with them, and then finishes the activity.
 */
package com.torderel.cashbox.sdk.activity;

import android.view.View;

import com.torderel.openplatform.util.Log;

class ReturnClickListener implements View.OnClickListener {

    final TransactionSignOrderActivity activity;

    ReturnClickListener(TransactionSignOrderActivity transactionSignOrderActivity) {
        this.activity = transactionSignOrderActivity;
    }


    @Override
    public void onClick(View view) {
        Log.e("点击返回时，进行结果的回调----mOrderNo=" + activity.orderNo + "  mOutTradeNo=" + activity.outTradeNo);
        TransactionSignOrderActivity.callQueryOrder(activity, activity.orderNo, activity.outTradeNo);
        activity.finish();
    }
}
