/*
 * Card-swipe screen for the connected box. onCreate finishes early with a toast unless the current
 * box session is ready and running. Otherwise it picks a layout for the box model, builds the tip
 * text and registers SwipeCardBoxListener with the session. onResume recreates the loading
 * helpers, shows a loading dialog and starts the swipe. onPause dismisses the dialogs, and
 * onDestroy removes the listener. SwipeCardHandler and SwipeCardBoxListener are both created with
 * this activity.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderel.cashbox.sdk.IApplication;
import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.cashbox.sdk.helper.StringUtils;
import com.torderel.cashbox.sdk.ui.widget.LoadingDialog;
import com.torderel.cashbox.sdk.ui.widget.LoadingHelper;
import com.torderel.cashbox.sdk.ui.widget.TitleBar;
import com.torderel.openplatform.box.BoxApi;
import com.torderel.openplatform.box.BoxResultCallback;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.S300Box;
import com.torderel.openplatform.util.CashBoxUtils;
import com.torderel.openplatform.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class SwipeCardActivity extends BaseCashBoxActivity {

    /**
     * These are message codes for the handler. showCancelConfirm sends 258.
     */
    private final int msgCode251 = 251;
    private final int msgCode251b = 251;
    private final int msgCode252 = 252;
    private final int msgCode253 = 253;

    private final int msgCode254 = 254;
    private final int msgCode255 = 255;
    private final int msgCode256 = 256;

    private final int msgCode257 = 257;
    private final int msgCode258 = 258;
    private final int msgCode259 = 259;
    /**
     * Static, so it is shared by every instance of the screen; it starts false.
     */
    static AtomicBoolean sRestartPending = new AtomicBoolean(false);
    LoadingHelper loadingHelper;
    ProgressDialog preTradeDialog;
    BoxApi boxSession;
    BoxSessionManager boxManager;
    Handler handler = new SwipeCardHandler(this);
    private TitleBar titleBar;
    private ImageView umsCardImage;
    private TextView amountTipView;

    private LoadingDialog loadingDialog;
    private ProgressDialog cancelDialog;
    private String amount;
    /**
     * Field initializers run during construction, so this listener and backClickListener both
     * exist before onCreate uses them.
     */
    private BoxResultCallback boxListener = new SwipeCardBoxListener(this);

    /**
     * The text appearance spans the whole string, from 0 to its length.
     */
    private SpannableString createTipSpan(Context context, String str, int resId) {
        SpannableString s = new SpannableString(str);
        s.setSpan(new TextAppearanceSpan(context, resId), 0, str.length(), 0);
        return s;
    }

    /**
     * Builds the tip text, then a space, then the trading_money string filled with the formatted
     * amount. Each part has its own text appearance. subSequence returns the combined text with
     * its spans.
     */
    private CharSequence buildTipText(String tip, boolean showAmount) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(createTipSpan(this, tip, R.style.PaymentTipsTextAppearance));
        if (showAmount) {
            builder.append(" ")
                    .append(
                            createTipSpan(this, getString(R.string.trading_money, StringUtils.formatMoney(amount)),
                                    R.style.PaymentMoneyTextAppearance));
        }
        return builder.subSequence(0, builder.length());
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        umsCardImage = (ImageView) findViewById(R.id.iv_swipeCard_umsCard);
        amountTipView = (TextView) findViewById(R.id.tv_swipeCard_amountTip);
        // amount must be read before buildTipText runs, because the amount part uses it.
        amount = boxSession.getExtras().get("amount");
        String tradeType = boxSession.getExtras().get("tradeType");
        CharSequence text = null;
        // tradeType "3" or "4" gets the repeal tip with the amount. Otherwise appCode "1001001"
        // gets the query_yuer tip without an amount, and any other value gets the swipe tip with
        // the amount.
        if (TextUtils.equals(tradeType, "3")
                || TextUtils.equals(tradeType, "4")) {
            text = buildTipText(getString(R.string.repeal_trans_tip), true);
        } else {
            String appCode = boxSession.getExtras().get("appCode");
            if (TextUtils.equals(appCode, "1001001")) {
                text = buildTipText(getString(R.string.query_yuer), false);
            } else {
                text = buildTipText(getString(R.string.swipe_card_tips), true);
            }
        }
        amountTipView.setText(text);

        // 603 boxes get the swipe_card title, and every other box gets swipe_card_plug_card.
        if (CashBoxUtils.is603Box(boxManager.getCurrentBox())) {
            titleBar.setTitle(R.string.swipe_card);
        } else {
            titleBar.setTitle(R.string.swipe_card_plug_card);
        }

        titleBar.setBackBtnClickListener(backClickListener);
    }

    final void startSwipeAnimation() {
        // Clearing first keeps a restarted swipe animation from running on top of the previous
        // one.
        umsCardImage.clearAnimation();
        Animation a1 = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
        umsCardImage.startAnimation(a1);
    }

    final void stopSwipeAnimation() {
        umsCardImage.clearAnimation();
    }

    private View.OnClickListener backClickListener = new SwipeCardBackListener(this);

    /**
     * Cancels the box trade first, then closes the dialogs before finish.
     */
    final void exitSwipe() {
        if (boxSession != null) {
            boxSession.cancelTrading();
        }
        dismissDialogs();
        finish();
    }

    private void showCancelConfirm() {
        // Shows the cancelling dialog, then queues message 258 after 500 ms, and SwipeCardHandler
        // decides what follows.
        cancelDialog = DialogUtils.showLoadingDialog(this, getString(R.string.is_cancel_trading), false);
        cancelDialog.show();
        handler.sendEmptyMessageDelayed(msgCode258, 500);
    }

    final void showLoadingDialog() {
        try {
            // Shows the dialog only if it exists, is not already showing and the activity is not
            // finishing. Any exception from show is ignored.
            if (loadingDialog != null && !loadingDialog.isShowing() && !this.isFinishing()) loadingDialog.show();
        } catch (Exception e) {
        }
    }

    final void dismissDialogs() {
        try {
            if (loadingHelper != null) {
                loadingHelper.dismiss();
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (preTradeDialog != null && preTradeDialog.isShowing()) {
                preTradeDialog.dismiss();
            }

            // Unlike the other dialogs, cancelDialog is dismissed without an isShowing check.
            if (null != cancelDialog) {
                cancelDialog.dismiss();
            }

        } catch (Exception e) {

        }
    }

    final void startSwipeCard() {
        Log.d("SwipCardAcitvity ----  swipCard");
        // The swipe starts only when a session exists and is running.
        if (boxSession == null || !boxSession.isRunning())
            return;

        boxSession.startSwipe();
    }

    @Override
    public void onBackPressed() {
        // The back key closes any open dialogs and shows the cancel progress instead of finishing
        // right away.
        this.dismissDialogs();
        showCancelConfirm();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the screen waits for a card.
        this.getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);

        boxManager = IApplication.getBoxSessionManager();
        boxSession = boxManager.getCurrentBox();

        // A missing or not-ready session shows box_havent_connect, and a ready session that is not
        // running shows box_havent_auth. Both return before any layout is set or listener added.
        if (boxSession == null || !boxSession.isReady()) {
            DialogUtils.showToast(asBaseActivity(), R.string.box_havent_connect);
            finish();
            return;
        }
        if (!boxSession.isRunning()) {
            DialogUtils.showToast(asBaseActivity(), R.string.box_havent_auth);
            finish();
            return;
        }

        // The first matching model wins, in this order: 600, 602, 603i, then S300 by serial. Any
        // other box falls back to the 603 layout.
        if (CashBoxUtils.is600Box(boxManager.getCurrentBox())) {
            setContentView(R.layout.activity_swipe_card_pinpad_600);
        } else if (CashBoxUtils.is602Box(boxManager.getCurrentBox())) {
            setContentView(R.layout.activity_swipe_card_pinpad_602);
        } else if (CashBoxUtils.is603iBox(boxManager.getCurrentBox())) {
            setContentView(R.layout.activity_swipe_card_pinpad_603i);
        } else if (S300Box.isUdidS300(boxManager.getCurrentBox().getSerial())) {
            setContentView(R.layout.activity_swipe_card_pinpad_s300);
        } else {
            setContentView(R.layout.activity_swipe_card_pinpad_603);
        }

        initViews();
        // The listener is registered only after the views exist.
        boxSession.addCallback(boxListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // boxSession is null when the manager had no current box at creation.
        if (boxSession != null) {
            boxSession.removeCallback(boxListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissDialogs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new LoadingHelper is made on each resume, and the dismissDialogs call after it also
        // clears dialogs left from before.
        loadingHelper = new LoadingHelper();
        dismissDialogs();

        // A new LoadingDialog is created on each resume, so it is not yet showing and gets its
        // message before show.
        loadingDialog = new LoadingDialog(this);
        if (!loadingDialog.isShowing()) {
            loadingDialog.setMessage(R.string.loading_wait);
            showLoadingDialog();
        }

        // Runs on every resume, so coming back to the screen starts the swipe again.
        startSwipeCard();
    }

}
