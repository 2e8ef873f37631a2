/*
 * Shared base for the QR-code payment strategies. It keeps the order state (trade number, amount
 * in fen, QR image URL, pay state) that the order and status callbacks fill in, and it offers the
 * common steps built on that state. An order callback stores picUrl and tradeNo, loadQrCode then
 * shows the image, showAmount splits the amount for display, and sendTradeRequest posts the trade
 * number to a given URL. The closed flag is the shared stop signal: sendTradeRequest, onTimeout
 * and markClosed set it, and timeout handling and WeChat polling check it, so neither acts again
 * once the trade is ending.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.ui.widget.ConfirmDialog;
import com.torderel.cashbox.sdk.helper.StringUtils;
import com.torderel.openplatform.network.RequestSender;
import com.torderel.openplatform.network.callback.HttpRequestCallbackInterface;
import com.torderel.openplatform.network.okhttp.DataType;
import com.torderel.openplatform.network.okhttp.ServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付策略基类
 */
public abstract class AbstractPayHandler implements PayHandler {

    /**
     * Trade status codes compared with the status in poll responses; AliPayStatusCallback keeps
     * waiting on WAIT_SCAN and WAIT_PAY and shows an error for any other value except
     * SCAN_SUCCESS.
     */
    public static int STATUS_SCAN_SUCCESS = 0;
    public static int STATUS_WAIT_PAY = 1;
    public static int STATUS_CLOSED = 2;
    public static int STATUS_FAILED = 4;
    public static int STATUS_TIMEOUT = 5;
    public static int STATUS_WAIT_SCAN = 6;
    public static String ORDER_NO_KEY = "orderNo";


    /**
     * Set from the order response; sendTradeRequest and the status polls send it as orderNo, so it
     * must be filled before either runs.
     */
    protected String tradeNo;
    /**
     * Amount in fen as a digit string, e.g. "12345" for 123.45 yuan; showAmount splits it by
     * position.
     */
    protected String totalFee;
    protected String picUrl;
    /**
     * WeiPayHandler requests an order only while this is -1, and PayOrderCallback sets it to 0 on
     * each of its failure paths.
     */
    protected int payState;
    /**
     * Once true, onTimeout does nothing and WeiPayHandler stops sending status polls.
     */
    protected boolean closed = false;

    /**
     * 设置dialog全屏显示的参数
     */
    protected void setFullScreenParams(WindowManager.LayoutParams wlp, Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        View view = activity.getWindow().getDecorView();
        // The top of the visible frame is the status bar height, which is subtracted below.
        view.getWindowVisibleDisplayFrame(rect);
        // 屏幕高度减去状态栏高度
        wlp.height = dm.heightPixels - rect.top;
        wlp.width = dm.widthPixels;
    }

    public void loadQrCode(ImageView qrImageView, com.nostra13.universalimageloader.core.listener.ImageLoadingListener loadListener) {
        // Passed to the downloader as its extra so the image request can carry a Referer header.
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", "http://www.torderel.com");
        // With no memory or disk cache, each call fetches the QR image anew; RGB_565 uses 2 bytes
        // per pixel, and power-of-two sampling shrinks large images.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .extraForDownloader(headers)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Uses the loader held by QRCodePayActivity; picUrl must already be set by the order
        // callback.
        QRCodePayActivity.imageLoader.displayImage(picUrl, qrImageView, options, loadListener);
    }

    @Override
    public void showAmount(TextView amountYuan, TextView amountFen) {
        try {
            String amountFenStr;
            String amountYuanStr;

            // Two digits or fewer are all fen: "5" shows 0 yuan and 05 fen, and "50" shows 0 yuan
            // and 50 fen.
            if (totalFee.length() <= 2) {
                amountYuanStr = "0";
                amountFenStr = totalFee.length() == 1 ? "0" + totalFee : totalFee;
                amountYuan.setText(amountYuan.getResources().getString(R.string.pay_amount_yuan_text, amountYuanStr));
                amountFen.setText(amountFen.getResources().getString(R.string.pay_amount_fen_text, amountFenStr));
            } else {
                // The last two digits are fen and the rest are yuan: "12345" gives 123 yuan and 45
                // fen.
                amountFenStr = totalFee.substring(totalFee.length() - 2);
                amountYuanStr = totalFee.substring(0, totalFee.length() - 2);
                amountYuan.setText(amountYuan.getResources().getString(R.string.pay_amount_yuan_text, amountYuanStr));
                amountFen.setText(amountFen.getResources().getString(R.string.pay_amount_fen_text, amountFenStr));
            }

        } catch (Exception e) {
            // A null totalFee throws inside the try and is only printed, so both views keep their
            // old text.
            e.printStackTrace();
        }

    }

    public void showConfirmDialog(
            String msg, final Activity activity, String url, String title, HttpRequestCallbackInterface callback) {

        ConfirmDialog dialog = new ConfirmDialog(activity);
        // The title is optional; with a null or empty title the dialog keeps its default.
        if (StringUtils.isNotEmpty(title)) {
            dialog.setTitleText(title);
        }
        dialog.setMessage(msg);
        // OK dismisses the dialog and posts the trade request to url with the caller's callback;
        // Cancel only dismisses it and leaves the trade running.
        dialog.setPositiveButton(R.string.ok, new ConfirmClickListener(this, dialog, url, callback));
        dialog.setNegativeButton(R.string.cancel, new DismissClickListener(this, dialog));
        dialog.show();
    }

    protected void sendTradeRequest(String url, HttpRequestCallbackInterface callback) {
        // Marked closed before sending, so timeout handling and polling stop even while the
        // request is in flight.
        closed = true;
        // A form-encoded body whose single parameter, orderNo, is tradeNo.
        ServiceRequest request = new ServiceRequest(DataType.FORM);
        request.addParam(ORDER_NO_KEY, tradeNo);
        RequestSender.request(url, request, callback);
    }

    @Override
    public void onTimeout(Activity activity) {
        // The guard shows the timeout dialog at most once, and never after the trade has already
        // been closed.
        if (!closed) {
            closed = true;
            showError(activity.getString(R.string.qrcode_pay_trans_timeout), activity);
        }
    }

    @Override
    public void markClosed() {
        // Lets callers stop timeout handling and polling without sending any request.
        closed = true;
    }
}
