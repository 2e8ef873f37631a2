package com.torderel.cashbox.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderel.openplatform.network.callback.HttpRequestCallbackInterface;

/**
 * One implementation per payment channel; the QR pay screen drives ordering, polling, cancel and
 * timeout through it.
 */
public interface PayHandler {

    /**
     * 获取支付方式名字
     *
     * @return name
     */
    int getTitleResId();

    /**
     * query pay status
     *
     * @param activity 上下文
     */
    void queryPayStatus(Activity activity);

    /**
     * 请求服务器获取付款二维码
     */
    void loadPayQr(Activity activity, Intent intent, ImageView qrImageView, com.nostra13.universalimageloader.core.listener.ImageLoadingListener loadListener);

    /**
     * 取消交易
     *
     * @param activity 取消前的activity
     * @param callback 网络请求回调
     */
    void cancelTrade(Activity activity, HttpRequestCallbackInterface callback);


    /**
     * 设置请求服务器需要的参数
     *
     * @param totalFee  金额分
     * @param payState  当前支付状态
     * @param intent    传过来的intent
     * @param activity  上下文
     */
    void setOrderParams(Activity activity, String totalFee, Intent intent, int payState);

    void showError(String error, Activity activity);

    void showAmount(TextView amountYuan, TextView amountFen);

    int getHintResId();

    /**
     * 显示使用提示dialog
     */
    void showHintDialog(Activity activity);

    /**
     * 获取支付渠道值
     */
    int getChannelCode();

    /**
     * Called when the payment window expires; the error is expected only while the trade is still
     * open.
     */
    void onTimeout(Activity activity);

    /**
     * Stops further status polling and timeout handling for the current trade.
     */
    void markClosed();
}
