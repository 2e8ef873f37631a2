/*
 * Captures the cardholder's signature on a full-screen pad before payment proceeds. onCreate takes
 * the BoxApi from the session manager, and initViews wires the buttons, writes the time and a
 * styled amount line, and names a cache file after the order number. initSignView then puts a
 * SignatureView into the sign area with a shared touch listener. The listener classes act through
 * the package-visible fields and the lockSignature, enableConfirm, resetSignature and
 * proceedToPayment methods. onDestroy deletes the cached signature image.
 */
package com.torderel.cashbox.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderel.cashbox.sdk.IApplication;
import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.cashbox.sdk.helper.StringUtils;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.openplatform.box.BoxApi;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.util.Log;

import java.io.File;
import java.util.Map;

/**
 * 签名Activity
 */
public class SignatureActivity
    extends BaseCashBoxActivity
{
    private Display display;
    int screenWidth;
    int screenHeight;
    SignatureView signView;
    Button confirmSignButton;
    Button merchantConfirmButton;
    TextView clearView;
    private TextView timeView;
    private TextView amountView;
    SignatureCountDownTimer confirmTimer;
    TextView signHint;
    private FrameLayout signArea;
    private LinearLayout backContainer;
    int pointCount = 0;
    private String amount;
    int orientation;
    /**
     * Static, recomputed in initViews from the screen density.
     */
    private static int minSignPixels;
    private File signFile;
    private BoxSessionManager boxManager;
    BoxApi tradeManager;

    /**
     * Scales to a fixed 240 x 80 with separate x and y factors, so the aspect ratio is not kept; a
     * 480 x 160 input scales by 0.5 on both axes, while a 960 x 160 one scales by 0.25 and 0.5.
     */
    Bitmap scaleBitmap(Bitmap tempBitmap)
    {
        float width = tempBitmap.getWidth();
        float height = tempBitmap.getHeight();
        float newWidth = 480 * 0.5f;
        float newHeight = 160 * 0.5f;
        Log.d("bitmap width = " + width + "; height = " + height);
        //计算缩放比例
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
        Matrix matrix = new Matrix();
        //取得想要缩放的matrix参数
        matrix.postScale(scaleWidth, scaleHeight);
        //得到新的图片
        tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, (int) width, (int) height, matrix, false);
        return tempBitmap;
    }

    /**
     * The text appearance covers the whole string, from 0 to its length.
     */
    private static SpannableString styledTextById(Context context, int resid, int style)
    {
        String rawText = context.getString(resid);
        SpannableString spannableString = new SpannableString(rawText);
        spannableString.setSpan(new TextAppearanceSpan(context, style), 0, rawText.length(),
            0);

        return spannableString;
    }

    private static SpannableString styledText(Context context, String text, int style)
    {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new TextAppearanceSpan(context, style), 0, text.length(),
            0);

        return spannableString;
    }

    private void initViews()
    {
        // 1250 scaled by display density, e.g. 2500 at density 2.
        minSignPixels = (int) (getApplicationContext().getResources().getDisplayMetrics()
            .density * 1250);
        confirmSignButton = (Button) findViewById(R.id.btn_signature_confirmSign);
        confirmSignButton.setOnClickListener(confirmListener);
        merchantConfirmButton = (Button) findViewById(R.id.btn_signature_merchantConfirm);
        merchantConfirmButton.setOnClickListener(merchantListener);
        clearView = (TextView) findViewById(R.id.tv_signature_clear);
        clearView.setOnClickListener(clearListener);
        timeView = (TextView) findViewById(R.id.tv_signature_time);
        // The time shown is taken once, when the views are set up.
        timeView.setText(StringUtils.formatCurrentTime("yyyy/MM/dd HH:mm"));
        amountView = (TextView) findViewById(R.id.tv_signature_amount);
        signArea = (FrameLayout) findViewById(R.id.fv_signature_signArea);
        signHint = (TextView) findViewById(R.id.tv_signature_signHint);
        backContainer = (LinearLayout) findViewById(R.id.btn_signature_back);
        backContainer.setOnClickListener(backListener);

        Map<String, String> datas = tradeManager.getExtras();
        amount = datas.get("amount");
        String tradeType = datas.get("tradeType");
        // tradeType "3" or "4" starts the line with the repeal tip text; any other value uses the
        // payment tip. Both append a space and the formatted amount in the money style.
        if ("3".equals(tradeType) || "4".equals(tradeType))
        {
            SpannableStringBuilder builder =
                    new SpannableStringBuilder().append(
                                                        styledTextById(this, R.string.payment_repeal_tips,
                                                                       R.style.PaymentTipsTextAppearance)).
                            append(" ").append(styledText(this,
                                                          getString(R.string.trading_money,
                                                                    StringUtils.formatAmount(amount)),
                                                          R.style.PaymentMoneyTextAppearance));
            // subSequence over the full length yields the whole styled text as one CharSequence.
            CharSequence text = builder.subSequence(0, builder.length());
            amountView.setText(text);
        }
        else
        {
            SpannableStringBuilder builder =
                    new SpannableStringBuilder().append(
                                                        styledTextById(this, R.string.payment_tips,
                                                                       R.style.PaymentTipsTextAppearance)).
                            append(" ").append(styledText(this,
                                                          getString(R.string.trading_money,
                                                                    StringUtils.formatAmount(amount)),
                                                          R.style.PaymentMoneyTextAppearance));
            CharSequence text = builder.subSequence(0, builder.length());
            amountView.setText(text);
        }

        if (tradeManager != null)
        {
            String orderNo = tradeManager.getExtras().get("orderNo");
            // One file per order number in the app cache, removed again in onDestroy.
            signFile = new File(getCacheDir(), "signImg" + orderNo + ".png");
        }
    }

    private View.OnTouchListener touchListener = new SignatureTouchListener(
        this);

    private void initSignView()
    {
        display = getWindowManager().getDefaultDisplay();
        // Stored for use by the signature view and listeners, which get this activity.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        signView = new SignatureView(this,this);
        signArea.addView(signView);
        signView.setOnTouchListener(touchListener);
        signView.requestFocus();
    }

    final void lockSignature()
    {
        // Disables confirming and touch input together, so no strokes can be added after
        // confirmation.
        confirmSignButton.setEnabled(false);
        signView.setEnabled(false);
        signView.setFocusable(false);
        signView.setFocusableInTouchMode(false);
        signView.setOnTouchListener(null);
    }

    final void proceedToPayment()
    {
        startActivity(new Intent(this, PayingActivity.class));
        // The swipe and PIN screens are closed as well, so backing out of payment cannot return to
        // them.
        app.finishActivities(SwipeCardActivity.class, PinpadPasswordInputActivity.class);
        finish();
    }

    final void resetSignature()
    {

        // The old view is removed only if it is still in the sign area, then replaced by a new
        // empty SignatureView.
        if (signView.getParent() == signArea)
        {
            signArea.removeView(signView);
        }
        // Both counters return to 0 so a new signature is judged from scratch.
        touchCount = 0;
        pointCount = 0;
        clearView.setEnabled(false);
        signHint.setVisibility(TextView.VISIBLE);
        signView =  new SignatureView(this, this);
        signArea.addView(signView);
        signView.setOnTouchListener(touchListener);
        signView.requestFocus();
        // Back to the first step: merchant confirm hidden, customer confirm shown but disabled
        // until enableConfirm runs.
        merchantConfirmButton.setVisibility(View.GONE);
        confirmSignButton.setVisibility(View.VISIBLE);
        confirmSignButton.setEnabled(false);
    }

    int touchCount;

    final void enableConfirm()
    {
        confirmSignButton.setEnabled(true);
    }

    private View.OnClickListener clearListener = new SignatureClearListener(this);

    private View.OnClickListener backListener = new SignatureBackListener(this);

    private View.OnClickListener confirmListener = new SignatureConfirmListener(this);

    private View.OnClickListener merchantListener = new SignatureMerchantConfirmListener(this);

    @Override
    public void onBackPressed()
    {
        // IC card trades are cancelled on the box, shown to the user and reported as a pay error;
        // other trades take the default back behaviour.
        if (tradeManager.getTradingData().isICCardTrading())
        {
            tradeManager.cancelTrading();
            DialogUtils.showMessage(this, getString(R.string.trading_canceled));
            PayService.sendPayError(asBaseActivity(),
                    getString(R.string.trading_canceled));
            finish();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Window window = getWindow();
        // Full-screen is set before super.onCreate and setContentView so the pad gets the whole
        // display.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        boxManager =IApplication.getBoxSessionManager();
        // tradeManager must be set before initViews, which reads the trade extras from it.
        tradeManager =boxManager.getCurrentBox();
        orientation = getResources().getConfiguration().orientation;

        initViews();
        initSignView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the signature image cached for this order, if one was written.
        if (signFile != null && signFile.exists())
        {
            signFile.delete();
        }
    }
}
