/*
 * Drives the progress screen shown while a payment runs on the device returned by
 * box.getCurrentBox(). updateStatus and the show methods redraw a three-step indicator.
 * timeoutTimer counts down 90 seconds from initViews and is swapped for a 21-second timer when
 * updateStatus reaches step 3. Two listeners are attached to the transaction: the result listener
 * in onCreate and again after a successful pinpad result, and the state callback between onResume
 * and onPause. handleTradeResult turns the final trade JSON either into a PayService notification
 * with a signature bitmap or into a launch of TransactionSignOrderActivity, then finishes.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.StringUtils;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.cashbox.sdk.service.SignBitmap;
import com.torderel.cashbox.sdk.ui.widget.TitleBar;
import com.torderel.openplatform.box.BoxApi;
import com.torderel.openplatform.box.BoxCallbackListener;
import com.torderel.openplatform.box.BoxResultCallback;
import com.torderel.openplatform.util.CountDownTimer;
import com.torderel.openplatform.util.Log;
import com.torderel.openplatform.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PayingActivity extends BaseCashBoxActivity {
    /**
     * Receives the messages 104 and 102 that handleTradeResult sends before it processes the
     * result.
     */
    private Handler handler = new PayingHandler(PayingActivity.this);
    private TextView tipReversing;
    boolean hasResult = false;
    /**
     * Holds the last step passed to updateStatus. onResume redraws step 0 only while this is still
     * 0, so a resume keeps later progress on screen.
     */
    int currentStep = 0;
    private TitleBar titleBar;
    private BoxApi transaction;
    private Animation rotateAnimation;

    private ImageView processBar;
    private ImageView stepOneIcon;
    private ImageView stepTwoIcon;
    private ImageView stepThreeIcon;

    private TextView stepOneTip;
    private TextView uploadDataTip;
    private TextView uploadDataTip2;
    TextView uploadTimeText;
    private TextView waitingResultText;
    TextView resultTimeText;
    private String amount;
    private PinpadHintLayout pinpadHintLayout;

    /**
     * Added in onResume and removed in onPause, so it is registered only while the screen is
     * resumed.
     */
    private BoxResultCallback transactionListener = new PayingBoxStateListener(PayingActivity.this);
    /**
     * Set on the transaction in onCreate, and set again in onActivityResult after a successful
     * pinpad result.
     */
    BoxCallbackListener transactionResultListener = new PayingBoxCallback(PayingActivity.this);
    /**
     * Counts down 90000 ms in 1000 ms ticks. It is started in initViews, restarted after the
     * pinpad result, cancelled in showSuccess and replaced in updateStatus step 3.
     */
    CountDownTimer timeoutTimer = new PayingCountDownTimer(PayingActivity.this,
            90000L, 1000L);

    // Draws the signature onto an opaque white bitmap
    private Bitmap whiteBackground(Bitmap signature) {
        int width = signature.getWidth();
        int height = signature.getHeight();

        // Same size as the signature, so the source and destination rectangles match and nothing
        // is scaled. Transparent signature pixels end up white because they are drawn over the
        // white fill.
        Bitmap whiteBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(whiteBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(signature, new Rect(0, 0, width, height), new Rect(0,
                0, width, height), null);

        return whiteBitmap;
    }

    /**
     * Builds a JSON object holding errorCode and errorMsg. A JSONException is only printed, so the
     * failure notification to PayService is still sent.
     */
    void sendErrorResult(String errorCode, String errorMsg) {
        JSONObject errorResult = new JSONObject();
        try {
            errorResult.put("errorCode", errorCode);
            errorResult.put("errorMsg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PayService.notifyPayResult(PayingActivity.this, false, errorResult);
    }

    void handleTradeResult(JSONObject jsonObject) {
        // Both messages go to the handler before the result is processed.
        handler.sendEmptyMessage(104);
        handler.sendEmptyMessage(102);

        // Trade type and bank code come from the transaction's extras, not from the result JSON.
        String appCode = transaction.getExtras().get("appCode");
        String tradeType = transaction.getExtras().get("tradeType");
        String bankCode = transaction.getExtras().get("bankCode");

        Intent signatureIntent = new Intent();
        // Trade types "3" and "4" are refunds
        if (TextUtils.equals(tradeType, "3") || TextUtils.equals(tradeType, "4")) {
            signatureIntent.putExtra("trans_type", Integer.valueOf("3"));
        } else {
            signatureIntent.putExtra("trans_type", Integer.valueOf("1"));
        }

        // Index 0 is used as longitude and index 1 as latitude, here and in the JSON below, so the
        // array needs at least two entries.
        String[] cLocation = box.getAuthKeys();
        signatureIntent.putExtra("latitude", cLocation[1]);
        signatureIntent.putExtra("longitude", cLocation[0]);
        signatureIntent.putExtra("merchant_name", jsonObject.optString("merchantName"));
        signatureIntent.putExtra("order_no", jsonObject.optString("tradeNo"));
        signatureIntent.putExtra("outTradeNo", jsonObject.optString("outTradeNo"));
        signatureIntent.putExtra("merchant_id", jsonObject.optString("merchantNo"));
        signatureIntent.putExtra("terminal_id", transaction.getSerial());
        signatureIntent.putExtra("card_no", jsonObject.optString("cardNo"));
        signatureIntent.putExtra("batch_no", jsonObject.optString("batchNo"));
        signatureIntent.putExtra("voucher_no", jsonObject.optString("voucherNo"));
        signatureIntent.putExtra("auth_no", jsonObject.optString("authNo"));
        signatureIntent.putExtra("refer_no", jsonObject.optString("referNo"));
        signatureIntent.putExtra("operatorNo", jsonObject.optString("operatorNo"));
        signatureIntent.putExtra("transaction_time", jsonObject.optString("tradeTime"));
        signatureIntent.putExtra("issuer", jsonObject.optString("issuer"));
        // optLong returns 0 when "amount" is missing or not numeric, so amountFen stays 0 in that
        // case.
        long amountFen = 0L;
        try {
            amountFen = jsonObject.optLong("amount");
        } catch (Exception e) {
            e.printStackTrace();
        }

        signatureIntent.putExtra("amount", amountFen);
        // The raw signature image goes into the intent; only the bitmap branch below draws it onto
        // a white background.
        signatureIntent.putExtra("signatureBitmap", transaction.getTradingData().getSignatureImg());
        signatureIntent.putExtra("acquirer", jsonObject.optString("acquirer"));
        signatureIntent.putExtra("from_source", 2);
        signatureIntent.putExtra("bank_code", bankCode);

        String orderNo = jsonObject.optString("tradeNo");
        String outTradeNo = jsonObject.optString("outTradeNo");
        String tradeSuc = getString(R.string.trans_status_success);

        String transDisplay = getString(R.string.trans_total_amount, StringUtils.formatAmount(String.valueOf(amountFen)), orderNo);

        // With bitmap results enabled, the trade JSON itself is enriched and sent to PayService
        // together with the signature. Otherwise the assembled intent opens
        // TransactionSignOrderActivity. Both paths then finish this activity.
        if (PayService.bitmapResultEnabled) {
            try {
                jsonObject.put("terminalId", transaction.getSerial());
                jsonObject.put("longitude", cLocation[0]);
                jsonObject.put("latitude", cLocation[1]);
                jsonObject.put("bankCode", bankCode);
                if (TextUtils.equals(tradeType, "3") || TextUtils.equals(tradeType, "4")) {
                    // Refunds are reported with a negated amount that replaces the positive value;
                    // for example, 1500 becomes -1500.
                    jsonObject.putOpt("amount", -amountFen);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SignBitmap bitmap = new SignBitmap(
                    whiteBackground(transaction.getTradingData().getSignatureImg()));
            uploadSignedResult(jsonObject, bitmap);
        } else {
            signatureIntent.setClass(asBaseActivity(),
                    TransactionSignOrderActivity.class);
            startActivity(signatureIntent);
        }

        finish();
    }

    private void uploadSignedResult(JSONObject jsonObject, SignBitmap bitmap) {
        PayService.notifyPayResult(PayingActivity.this, true, jsonObject, bitmap);
    }

    /**
     * Stores the step before drawing it. Values outside 0 to 3 only change currentStep.
     */
    void updateStatus(int step) {
        currentStep = step;
        switch (step) {
            case 0:
                showStepOne();
                Log.d("建立连接");
                break;
            case 1:
                showStepTwo();
                Log.d("加密资料上传中");
                break;
            case 2:
                uploadTimeText.setVisibility(View.VISIBLE);
                // Shows the timer's remaining time less 20 seconds. For example, 65000 ms left
                // gives (65000 - 20000) / 1000 = 45.
                uploadTimeText.setText(getString(R.string.second_with_kuohao, ((timeoutTimer
                        .getCurrentLeftTime() - 20000L) / 1000L)));
                uploadDataTip2.setVisibility(View.VISIBLE);
                Log.d("网络状况不佳，请耐心等待");
                break;
            case 3:
                Log.d("冲正");
                tipReversing.setVisibility(View.VISIBLE);
                uploadTimeText.setVisibility(View.GONE);
                // The 90-second timer is cancelled before the field is replaced by the 21-second
                // one below.
                timeoutTimer.cancel();

                showStepThreeWaiting();

                timeoutTimer = new PayingResultCountdownTimer(PayingActivity.this,
                        21000L, 1000L);
                timeoutTimer.start();
                break;
        }
    }

    /**
     * Because timeoutTimer starts here, the 90-second countdown begins as soon as the screen is
     * created.
     */
    private void initViews() {
        processBar = (ImageView) findViewById(R.id.iv_paying_process_bar);
        stepOneIcon = (ImageView) findViewById(R.id.iv_step_one);
        stepTwoIcon = (ImageView) findViewById(R.id.iv_step_two);
        stepThreeIcon = (ImageView) findViewById(R.id.iv_step_three);

        stepOneTip = (TextView) findViewById(R.id.tv_step_one_tip);
        uploadDataTip = (TextView) findViewById(R.id.tv_upload_data_tip);

        uploadTimeText = (TextView) findViewById(R.id.tv_paying_upload_time);
        waitingResultText = (TextView) findViewById(R.id.tv_paying_waiting_result);
        uploadDataTip2 = (TextView) findViewById(R.id.tv_upload_data_tip2);
        tipReversing = (TextView) findViewById(R.id.tv_upload_data_tip3);
        resultTimeText = (TextView) findViewById(R.id.tv_paying_result_time);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(R.string.payment_status);
        titleBar.hideBackButton();

        // A single animation instance serves both the step-two and the step-three spinners.
        rotateAnimation = AnimationUtils.loadAnimation(PayingActivity.this,
                R.anim.rotate_img);
        timeoutTimer.start();

        if (transaction != null) {
            amount = transaction.getExtras().get("amount");
            amount = Util.toYuanByFen(amount);
        }
    }

    private void showStepOne() {
        processBar.setImageResource(R.drawable.paying_process_1);
        stepOneIcon.setImageResource(R.drawable.ic_ok_transparent);
        stepOneIcon.setVisibility(View.VISIBLE);
        stepTwoIcon.setVisibility(View.INVISIBLE);
        stepThreeIcon.setVisibility(View.INVISIBLE);
        uploadTimeText.setVisibility(View.GONE);
    }

    final void showStepOneFailed() {
        processBar.setImageResource(R.drawable.paying_process_1);
        stepOneIcon.setImageResource(R.drawable.ic_failture_transparent);
        stepOneIcon.setVisibility(View.VISIBLE);
        stepTwoIcon.setVisibility(View.INVISIBLE);
        stepThreeIcon.setVisibility(View.INVISIBLE);
    }

    final void showStepTwo() {
        processBar.setImageResource(R.drawable.paying_process_2);
        stepOneIcon.setVisibility(View.VISIBLE);
        stepOneIcon.setImageResource(R.drawable.ic_ok_transparent);
        stepTwoIcon.setVisibility(View.VISIBLE);
        stepTwoIcon.setImageResource(R.drawable.ic_waiting);
        // Starting the spin only when no animation is attached keeps repeated step 1 updates from
        // restarting it.
        if (stepTwoIcon.getAnimation() == null) {
            stepTwoIcon.startAnimation(rotateAnimation);
        }
        stepThreeIcon.setVisibility(View.INVISIBLE);
    }

    private void showStepThreeWaiting() {
        processBar.setImageResource(R.drawable.paying_process_2);
        stepOneIcon.setVisibility(View.VISIBLE);
        stepOneIcon.setImageResource(R.drawable.ic_ok_transparent);
        stepTwoIcon.setVisibility(View.VISIBLE);
        // The step-two spinner is stopped and detached before its icon switches to the check mark;
        // the same animation then drives step three.
        if (stepTwoIcon.getAnimation() != null) {
            stepTwoIcon.getAnimation().cancel();
            stepTwoIcon.setAnimation(null);
        }
        stepTwoIcon.setImageResource(R.drawable.ic_ok_transparent);
        stepThreeIcon.setImageResource(R.drawable.ic_waiting);
        if (stepThreeIcon.getAnimation() == null) {
            stepThreeIcon.startAnimation(rotateAnimation);
        }

    }

    final void showStepTwoFailed() {
        processBar.setImageResource(R.drawable.paying_process_2);

        stepOneIcon.setVisibility(View.VISIBLE);
        stepOneIcon.setImageResource(R.drawable.ic_ok_transparent);
        stepTwoIcon.setVisibility(View.VISIBLE);
        stepTwoIcon.setImageResource(R.drawable.ic_failture_transparent);
        stepThreeIcon.setVisibility(View.INVISIBLE);
    }

    final void showSuccess() {
        processBar.setImageResource(R.drawable.paying_process_3);

        stepOneIcon.setVisibility(View.VISIBLE);
        stepOneIcon.setImageResource(R.drawable.ic_ok_transparent);
        stepTwoIcon.setVisibility(View.VISIBLE);
        stepTwoIcon.setImageResource(R.drawable.ic_ok_transparent);
        // Both spinners are stopped, and the timer is cancelled at the end, so the countdown stops
        // once the payment has succeeded.
        if (stepTwoIcon.getAnimation() != null) {
            stepTwoIcon.getAnimation().cancel();
            stepTwoIcon.setAnimation(null);
        }
        if (stepThreeIcon.getAnimation() != null) {
            stepThreeIcon.getAnimation().cancel();
            stepThreeIcon.setAnimation(null);
        }
        stepThreeIcon.setVisibility(View.VISIBLE);
        stepThreeIcon.setImageResource(R.drawable.ic_ok_transparent);

        timeoutTimer.cancel();
    }

    final void showStepThreeFailed() {
        if (stepThreeIcon.getAnimation() != null) {
            stepThreeIcon.getAnimation().cancel();
        }
        processBar.setImageResource(R.drawable.paying_process_3);
        stepOneIcon.setVisibility(View.VISIBLE);
        stepOneIcon.setImageResource(R.drawable.ic_ok_transparent);
        stepTwoIcon.setVisibility(View.VISIBLE);
        stepTwoIcon.setImageResource(R.drawable.ic_ok_transparent);
        stepThreeIcon.setVisibility(View.VISIBLE);
        stepThreeIcon.setImageResource(R.drawable.ic_failture_transparent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On RESULT_OK the progress dialog is dismissed, the countdown restarts and the result
        // listener is set again. On RESULT_CANCELED the pinpad hint is shown. Any other result
        // code does nothing.
        if (requestCode == 1081) {
            if (resultCode == Activity.RESULT_OK) {
                dismissProgressDialog();

                timeoutTimer.start();
                transaction.setListener(transactionResultListener);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                pinpadHintLayout.showHint();
            }
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paying);

        // Must be set before initViews, which reads the amount extra from it when it is not null.
        transaction = box.getCurrentBox();
        initViews();

        if (transaction != null) {
            transaction.setListener(transactionResultListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (transaction != null) {
            // Pairs with addCallback in onResume.
            transaction.removeCallback(transactionListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (transaction != null) {
            transaction.addCallback(transactionListener);
        }

        // 支付中途恢复时保留已到的步骤
        if (currentStep == 0) {
            updateStatus(0);
        }
    }
}
