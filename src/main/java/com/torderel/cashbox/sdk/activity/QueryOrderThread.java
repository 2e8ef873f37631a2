package com.torderel.cashbox.sdk.activity;

import android.os.Message;

import com.nostra13.universalimageloader.core.ImageLoader;

class QueryOrderThread extends Thread {

    final TransactionSignOrderActivity activity;
    final String orderNo;


    QueryOrderThread(TransactionSignOrderActivity transactionSignOrderActivity, String orderNo) {
        activity = transactionSignOrderActivity;
        this.orderNo = orderNo;
    }

    @Override
    public void run() {
        super.run();
        activity.signatureBitmap = ImageLoader.getInstance().loadImageSync(orderNo);
        activity.signatureBitmap = TransactionSignOrderActivity.callCopyWithWhiteBackground(activity, activity.signatureBitmap);
        if (activity.signatureBitmap != null) {
            Message message = Message.obtain();
            message.what = 1024;
            message.obj = activity.signatureBitmap;
            activity.printHandler.sendMessage(message);
        }
    }
}
