/*
 * Image-loader callbacks for the QR code image. While the image loads, centerImage plays a frame
 * animation. On success the center icon is set per pay channel and the expiry countdown starts,
 * stored in activity.countDownTimer. On failure an error icon replaces the animation, and an SSL
 * handshake cause also shows a toast.
 */
package com.torderel.cashbox.sdk.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import javax.net.ssl.SSLHandshakeException;

class QRCodeImageLoadListener implements ImageLoadingListener {
    final QRCodePayActivity activity;

    QRCodeImageLoadListener(QRCodePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        // Cancels the view animation only when one exists and has been initialized. The same check
        // appears in each end state.
        if (activity.centerImage.getAnimation() != null && activity.centerImage.getAnimation().isInitialized()) {
            activity.centerImage.getAnimation().cancel();
        }
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        activity.centerImage.setVisibility(View.VISIBLE);
        // Assumes centerImage's drawable is an AnimationDrawable; any other drawable type makes
        // this cast throw.
        AnimationDrawable animationDrawable = (AnimationDrawable) activity.centerImage.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        if (activity.centerImage.getAnimation() != null && activity.centerImage.getAnimation().isInitialized()) {
            activity.centerImage.getAnimation().cancel();
        }

        // Alipay clears the center icon and WeChat shows its logo. Other channels keep whatever
        // centerImage already holds.
        if (activity.qrType == PayChannel.ALiPay) {
            activity.centerImage.setImageDrawable(null);
        } else if (activity.qrType == PayChannel.WeiPay) {
            activity.centerImage.setImageResource(R.drawable.ic_home_wechat);
        }

        // 540000 ms is 9 minutes in total, with a tick every QRCodePayActivity.timeoutMillis ms,
        // and each tick polls the pay status. Because the timer starts only here, polling begins
        // after the code is on screen.
        activity.countDownTimer = new QRCodeExpiryTimer(QRCodeImageLoadListener.this, 540000L, QRCodePayActivity.timeoutMillis);
        activity.countDownTimer.start();
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        if (activity.centerImage.getAnimation() != null && activity.centerImage.getAnimation().isInitialized()) {
            activity.centerImage.getAnimation().cancel();
        }

        if (failReason != null) {
            Throwable throwable = failReason.getCause();
            // Only an SSL handshake cause gets a toast. Every failure ends with the network-error
            // icon.
            if (throwable instanceof SSLHandshakeException) {
                DialogUtils.showToast(activity.centerImage.getContext(), R.string.ssl_exception);
            }
        }
        activity.centerImage.setImageResource(R.drawable.ic_net_error);
    }
}
