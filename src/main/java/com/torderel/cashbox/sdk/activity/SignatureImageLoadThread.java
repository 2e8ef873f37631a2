/*
 * Background thread that loads the signature image synchronously, copies it onto a white
 * background, and posts it to the activity's printHandler as message 1024. The bitmap is also
 * stored in the activity's signatureBitmap field.
 */
package com.torderel.cashbox.sdk.activity;

import android.os.Message;

import com.nostra13.universalimageloader.core.ImageLoader;

class SignatureImageLoadThread extends Thread {

    final TransactionSignOrderActivity activity;
    final String imageUrl;


    SignatureImageLoadThread(TransactionSignOrderActivity transactionSignOrderActivity, String imageUrl) {
        activity = transactionSignOrderActivity;
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        super.run();
        activity.signatureBitmap = ImageLoader.getInstance().loadImageSync(imageUrl);
        activity.signatureBitmap = TransactionSignOrderActivity.callCopyWithWhiteBackground(activity, activity.signatureBitmap);
        // If the load or the copy yields null, nothing is posted, so the merchant copy is not
        // printed by this route.
        if (activity.signatureBitmap != null) {
            Message message = Message.obtain();
            message.what = 1024;
            message.obj = activity.signatureBitmap;
            activity.printHandler.sendMessage(message);
        }
    }
}
