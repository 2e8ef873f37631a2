/*
 * Receives the message that SignatureImageLoadThread posts once the signature bitmap is ready,
 * then prints the merchant copy, reporting to printCallback. Other message codes are only logged.
 */
package com.torderel.cashbox.sdk.activity;

import android.os.Handler;
import android.os.Message;

import com.torderel.openplatform.util.Log;

class PrintResultHandler extends Handler {

    final TransactionSignOrderActivity activity;

    PrintResultHandler(TransactionSignOrderActivity transactionSignOrderActivity) {
        this.activity = transactionSignOrderActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.e("打印机 客户端   url_to_bitmap ----- 0");
        // 1024: the signature bitmap is ready, print the merchant copy
        if (msg.what == 1024) {
            Log.e("打印机 客户端   url_to_bitmap ---- 11111");
            activity.printManager.printLocaleJob(activity.buildMerchantCopyJob(), activity.printCallback);
        }
    }
}
