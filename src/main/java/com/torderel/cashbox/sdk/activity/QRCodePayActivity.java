/*
 * Shows a scan-to-pay QR code for the PayChannel.ALiPay or PayChannel.WeiPay channel. Launching
 * code calls launch, which uses a throwaway instance to run startQrPay: it marks any previous
 * handler closed, builds a channel-specific PayHandler, stores it and the caller's intent in
 * static fields, and starts this activity with the channel as an extra. When the activity is
 * created, bindData reads that static handler to fill the title, hint, channel label, QR image and
 * amount, and sizes the QR area. finish marks the handler closed and clears it, so the next
 * payment starts with a fresh handler.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.cashbox.sdk.ui.widget.TitleBar;
import com.torderel.openplatform.util.CountDownTimer;
import com.torderel.openplatform.util.Log;

/**
 * 二维码支付类
 */
public class QRCodePayActivity
        extends BaseCashBoxActivity
        implements View.OnClickListener
{
    private TitleBar titleBar;
    private TextView yuanView;
    private TextView scanPayView;
    /**
     * Defaults to PayChannel.ALiPay when the intent carries no "qrcode_type" extra.
     */
    PayChannel qrType = PayChannel.ALiPay;
    private ImageView qrImage;
    ImageView centerImage;
    /**
     * 1000 * 10 ms, i.e. 10 seconds.
     */
    static int timeoutMillis = 1000*10;


    /**
     * Static, so they are shared between the instance that calls startQrPay and the activity the
     * system later creates.
     */
    static Intent qrIntent;
    CountDownTimer countDownTimer;

    static ImageLoader imageLoader;
    private int retryCount = 0;
    static PayHandler qrHandler;

    private TextView tipView;
    // 点击右侧的事件
    private View.OnClickListener rightClickListener =new QRCodeHintClickListener(this);

    private View.OnClickListener backClickListener = new QRCodeBackClickListener(
        this);

    // 图片加载监听器 定义好后面图片加载时会用到
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener loadListener =
        new QRCodeImageLoadListener(this);
    private TextView fenView;

    // get display
    public static DisplayMetrics getDisplayMetrics(Activity activity)
    {
        // Filled from the default display of the given activity's window manager.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        return dm;
    }

    @Override
    public void onClick(View view)
    {
    }

    public void startQrPay(Activity activity, PayChannel payType, String totalFee,
                           Intent intent, int payState)
    {
        // The old handler is marked closed before the static reference is replaced.
        if (qrHandler != null)
        {
            qrHandler.markClosed();
        }
        // Only the two known channels start the activity; any other value starts nothing.
        if (payType == PayChannel.ALiPay)
        {
            Log.d("支付宝二维码");
            qrHandler = new AlipayPayStrategy();
            qrIntent = intent;
            // Order parameters are set on the handler before the activity starts, because bindData
            // reads it during onCreate.
            qrHandler.setOrderParams(activity, totalFee, intent, payState);
            Intent intent1 = new Intent(activity, QRCodePayActivity.class);
            intent1.putExtra("qrcode_type", PayChannel.ALiPay);
            activity.startActivity(intent1);
        }
        else if (payType == PayChannel.WeiPay)
        {
            Log.d("微信二维码");
            qrHandler =new WeiPayHandler();
            qrIntent = intent;
            qrHandler.setOrderParams(activity, totalFee, intent, payState);
            Intent intent1 = new Intent(activity, QRCodePayActivity.class);
            intent1.putExtra("qrcode_type", PayChannel.WeiPay);
            activity.startActivity(intent1);
        }
    }

    public static void launch(Activity activity, PayChannel payType,
            String totalFee, Intent intent)
    {

        // The instance is never shown; it only runs startQrPay, which writes the static handler
        // and intent, and -1 is passed as payState.
        QRCodePayActivity qrPayActivity = new QRCodePayActivity();
        qrPayActivity.startQrPay(activity, payType, totalFee, intent, -1);

    }

    private void initViews()
    {
        if (getIntent().hasExtra("qrcode_type"))
        {
            // The channel comes back through the Serializable extra written in startQrPay.
            qrType = (PayChannel) getIntent().getSerializableExtra("qrcode_type");
        }
        setContentView(R.layout.activity_qrcode_pay);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        fenView = (TextView) findViewById(R.id.tv_right_fen);
        yuanView = (TextView) findViewById(R.id.tv_right_yuan);
        qrImage = (ImageView) findViewById(R.id.iv_qrcode);
        centerImage = (ImageView) findViewById(R.id.iv_center);
        tipView = (TextView) findViewById(R.id.tv_qr_code_tip);
        scanPayView = (TextView) findViewById(R.id.tv_qrcode_scan_pay);
        titleBar.setBackBtnClickListener(backClickListener);
        titleBar.setRightBtnClickListener(rightClickListener);

    }

    private void bindData()
    {
        // With no handler set by startQrPay, the payment is reported as cancelled and the screen
        // closes.
        if (qrHandler == null)
        {
            PayService.sendPayError(asBaseActivity(), getString(R.string.trading_canceled));
            finish();
        }
        else
        {
            titleBar.setTitle(qrHandler.getTitleResId());
            tipView.setText(qrHandler.getHintResId());
            // A code of 0 means the handler has no scan-to-pay label, so the label is hidden.
            if (qrHandler.getChannelCode() != 0)
            {
                scanPayView.setText(qrHandler.getChannelCode());
                scanPayView.setVisibility(View.VISIBLE);
            }
            else
            {
                scanPayView.setVisibility(View.GONE);
            }

            imageLoader = ImageLoader.getInstance();
            com.nostra13.universalimageloader.core.ImageLoaderConfiguration con =
                    new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this).build();
            // The shared ImageLoader is configured here before loadPayQr uses it for the QR image.
            imageLoader.init(con); // 加载配置
            qrHandler.loadPayQr(this, null, qrImage, loadListener);
            qrHandler.showAmount(yuanView, fenView);
            RelativeLayout ivqrcode = (RelativeLayout) findViewById(R.id.rl_qrcode);
            DisplayMetrics dis = getDisplayMetrics(this);
            // The QR area is a square whose side is the screen width minus 100dp; on a 1080px
            // screen at density 3 that is 1080 - 300 = 780px.
            int ivWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, dis);
            int dWidth = dis.widthPixels;
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    dWidth - ivWidth, dWidth - ivWidth);
            linearParams.gravity = Gravity.CENTER;
            ivqrcode.setLayoutParams(linearParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Window window = getWindow();
        // Keep-screen-on is set before super.onCreate so it applies from the first frame.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        initViews();
        bindData();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Clearing the static handler after marking it closed lets a later bindData see null
        // unless startQrPay runs again.
        if (qrHandler != null)
        {
            qrHandler.markClosed();
            qrHandler = null;
        }
        if (countDownTimer != null )
        {
            countDownTimer.cancel();
            countDownTimer=null;
        }
        qrHandler = null;
    }

    @Override
    public void onBackPressed()
    {
        // The hardware back key does the same as the title bar's back button, with a null view.
        backClickListener.onClick(null);
    }
}
