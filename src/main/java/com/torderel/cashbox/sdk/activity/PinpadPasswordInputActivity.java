/*
 * Runs the PIN entry screen for the current box's trade: onCreate takes the BoxApi from the
 * session manager and picks a layout by box model, then initViews and loadData fill it from the
 * trade extras. The three models checked by hasPinpad get the on-screen shuffled keyboard; its 12
 * keys feed PinpadKeyClickListener, and passwordBuilder collects the digits. updateTzeroStatus
 * decides whether the T+0 settlement panel shows and what status it carries. onResume registers
 * boxListener and starts PIN entry on the box, and onDestroy removes the listener. submitPassword
 * writes the chosen settlement cycle, and the plain PIN when the box asks for it, back into the
 * trade extras.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.torderel.cashbox.sdk.IApplication;
import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.StringUtils;
import com.torderel.cashbox.sdk.model.TzeroSpecInfo;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.cashbox.sdk.ui.widget.ShuffleNumericKeyboard;
import com.torderel.cashbox.sdk.ui.widget.TitleBar;
import com.torderel.cashbox.sdk.ui.widget.TzeroPanel;
import com.torderel.openplatform.box.BoxApi;
import com.torderel.openplatform.box.BoxResultCallback;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.model.TradingData;
import com.torderel.openplatform.util.CashBoxUtils;
import com.torderel.openplatform.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入密码界面
 */
public class PinpadPasswordInputActivity
        extends BaseCashBoxActivity
{
    /**
     * Looked up only when hasPinpad is true, so it stays null on other boxes.
     */
    EditText passwordInput;
    private TextView tzeroStopTip;
    private ShuffleNumericKeyboard keyboard;
    private TitleBar titleBar;
    private View amountContainer;
    private View moneyPanel;

    private String pageTitle;
    private String amount;
    private TextView moneyInteger;
    private TextView moneyDecimal;
    private ImageView bankLogo;
    private TextView cardNumber;
    /**
     * Created fresh in loadData, so entered digits never outlive one load of the screen.
     */
    StringBuilder passwordBuilder;
    private final int pinLength = 6;
    /**
     * Number of keys read from the shuffled keyboard in initViews, indexes 0 to 11.
     */
    private final int keyCount = 12;
    TzeroPanel tzeroHelper =
            new TzeroPanel();

    private BoxSessionManager boxManager;
    BoxApi tradeManager;
    private final long delayMillis = 1000;
    Handler handler = new PinpadHandler(this);
    /**
     * Added to tradeManager on every onResume and removed in onDestroy.
     */
    private BoxResultCallback boxListener = new PinpadBoxStateListener(this);
    private String appCode;
    TableRow passwordRow;
    /**
     * Taken from the "comfrome" intent extra; onBackPressed compares it with "paswordError".
     */
    String source;
    ProgressDialog progressDialog2;

    private void setTitleText(String title)
    {
        titleBar.setTitle(title);
    }

    private void initViews()
    {
        moneyInteger = (TextView) findViewById(R.id.tv_money_integer);
        moneyDecimal = (TextView) findViewById(R.id.tv_money_decimal);
        bankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
        cardNumber = (TextView) findViewById(R.id.tv_bank_cardnum);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        amountContainer = findViewById(R.id.lv_money_container);
        moneyPanel = findViewById(R.id.container_money_panel);

        tzeroHelper.attach(this);
        tzeroStopTip = (TextView) findViewById(R.id.tv_tzero_stop_tip);

        // The keyboard, password field and row exist only in the layout chosen for these boxes, so
        // they are wired only here.
        if (hasPinpad())
        {
            passwordRow = (TableRow) findViewById(R.id
                                                          .row_pinpadPasswordInput_pwd);
            keyboard = (ShuffleNumericKeyboard) findViewById(R.id
                                                                     .il_pinpadPasswordInput_shuffleNumericKeyboard);
            passwordInput = (EditText) findViewById(R.id
                                                            .edtTxt_pinpadPasswordInput_cfmPwd);
            View[] keys = new View[keyCount];
            for (int i = 0; i < keyCount; i++)
            {
                keys[i] = keyboard.getKey(i);
                // Each key gets its own listener bound to this activity.
                keys[i].setOnClickListener(new PinpadKeyClickListener(this));
            }
            // A tap on the field or its row goes to clickListener, which brings the keyboard back.
            passwordInput.setOnClickListener(clickListener);
            passwordRow.setOnClickListener(clickListener);
        }
    }

    private void loadData()
    {
        amount = tradeManager.getExtras().get("amount");
        amount = StringUtils.formatAmount(amount);
        appCode = tradeManager.getExtras().get("appCode");
        // For this appCode the page takes the balance_query title and hides the money panel; every
        // other code gets the confirm-payment title.
        if ("1001001".equals(appCode))
        {
            pageTitle = getString(R.string.balance_query);
            moneyPanel.setVisibility(View.GONE);
        }
        else
        {
            if (TradingData.isNormalTrading(appCode))
            {
                pageTitle = getString(R.string.confirm_payment_title);
            }
            else
            {
                pageTitle = getString(R.string.confirm_payment_title);
            }
        }
        setTitleText(pageTitle);

        // Amount is split only when it has a decimal point, e.g. "12.50" shows "12" and "50"
        // through the two format strings; without one the amount row is hidden and the card number
        // grows to 26sp.
        if (amount != null && amount.contains("."))
        {
            amountContainer.setVisibility(View.VISIBLE);
            String[] strs = amount.split("\\.");
            moneyInteger.setText(getString(R.string.amount_integer_format,
                                           strs[0]));
            moneyDecimal.setText(getString(R.string.amount_decimal_format,
                                           strs[1]));
        }
        else
        {
            amountContainer.setVisibility(View.GONE);
            cardNumber.setTextSize(26);
        }
        String cardNo = tradeManager.getExtras().get("cardNo");
        loadBankLogo();
        // A number already containing '*' is treated as masked and shown unchanged.
        if (cardNo != null && !cardNo.contains("*"))
        {
            cardNo = StringUtils.maskCardNo(cardNo);
        }
        cardNumber.setText(cardNo);
        passwordBuilder = new StringBuilder();

        updateTzeroStatus();

        // The keyboard slides in only when the T+0 panel is not showing.
        if (hasPinpad())
        {
            if (!tzeroHelper.isShowing())
            {
                showKeyboard();
            }
        }
    }

    private void updateTzeroStatus()
    {
        String tradeType = tradeManager.getExtras().get("tradeType");
        // The panel can only show for normal trading whose tradeType is neither "3" nor "4"; every
        // other case ends in hide.
        if (TradingData.isNormalTrading(appCode) && !TextUtils
                .equals(tradeType, "3") && !TextUtils.equals(tradeType, "4"))
        {
            // A missing extra reads as 0, so it counts as "not 1" below.
            int tzeroStatus = getIntent().getIntExtra("tzeroStatus", 0);
            String tzeroRemark = getIntent().getStringExtra("tzeroRemark");

            TzeroSpecInfo tzeroSpecInfo = app.getLoginSession()
                    .getTzeroSpecInfo();
            // The panel shows only when the login session has spec info with getTzeroApplyEnabled
            // equal to 1.
            if (tzeroSpecInfo != null && 1 == tzeroSpecInfo
                    .getTzeroApplyEnabled())
            {
                tzeroHelper.show();
                if (TextUtils.equals(tzeroSpecInfo.getT0OpenStatus(), "1"))
                {
                    // With T+0 open, a tzeroStatus of 1 leaves the panel status untouched; any
                    // other value sets status 1 with the given remark, or tzero_pause when the
                    // remark is empty.
                    if (tzeroStatus != 1)
                    {
                        if (!StringUtils.isNotEmpty(tzeroRemark))
                        {
                            tzeroRemark = getString(R.string.tzero_pause);
                        }
                        tzeroHelper.setStatus(1, tzeroRemark);
                    }
                }
                else
                {
                    // T+0 not open: status 1 with the not-applied text, plus the stop tip below
                    // the panel.
                    tzeroHelper.setStatus(1,
                                  getString(R.string.tzero_havent_apply));
                    tzeroStopTip.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                tzeroHelper.hide();
            }
        }
        else if ("1001001".equals(appCode) || "1001003".equals(
                appCode) || "1001002".equals(
                appCode) || "1001055".equals(appCode)
                || "2001001".equals(appCode) || "1001056"
                .equals(appCode))
        {
            tzeroHelper.hide();
        }
        else
        {
            tzeroHelper.hide();
        }
    }

    private boolean hasPinpad()
    {
        // True when the current box is any of the three models checked; the box is fetched from
        // BoxSessionManager.getInstance() on each check.
        return CashBoxUtils
                       .is603Box(BoxSessionManager.getInstance().getCurrentBox())
               || CashBoxUtils
                          .is603iBox(BoxSessionManager.getInstance().getCurrentBox())
               || CashBoxUtils
                          .is300Box(BoxSessionManager.getInstance().getCurrentBox());
    }

    final void showKeyboard()
    {
        // Skips boxes without the keyboard and avoids replaying the slide-in when it is already
        // visible.
        if (keyboard != null && keyboard.getVisibility() != View.VISIBLE)
        {
            Animation showAction =
                    AnimationUtils.loadAnimation(this, R.anim.in_from_down);
            keyboard.startAnimation(showAction);
            keyboard.setVisibility(View.VISIBLE);
        }
    }

    private void loadBankLogo()
    {
        // Always the default logo; the card number is not consulted.
        Drawable drawable = getResources()
                .getDrawable(R.drawable.bank_logo_default);
        bankLogo.setImageDrawable(drawable);
    }

    private View.OnClickListener clickListener = new PinpadShowKeyboardListener(
            this);

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    public void onBackPressed()
    {
        // Opened after a password error: return RESULT_CANCELED to the caller and close.
        if (TextUtils.equals("paswordError", source))
        {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        else
        {
            // IC card trades are cancelled on the box and reported as a pay error; other trades go
            // back to SwipeCardActivity with this screen's own intent and extras.
            if (tradeManager.getTradingData().isICCardTrading())
            {
                tradeManager.cancelTrading();
                PayService.sendPayError(asBaseActivity(),
                                        getString(R.string.trading_canceled));
                finish();
            }
            else
            {
                Intent intent = getIntent();
                intent.setClass(asBaseActivity(), SwipeCardActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    final void submitPassword()
    {
        Log.d("start signature activity");
        HashMap<String, String> data = new HashMap<String, String>();
        // The settlement cycle is read from the T+0 panel as it stands when the PIN is submitted.
        data.put("settlementCycle", String.valueOf(tzeroHelper.getSettlementCycle()));
        tradeManager.setExtras(data);

        // The plain PIN goes into the extras only when the box reports it needs it.
        if (tradeManager != null && tradeManager.needsPlainPassword())
        {
            Map<String, String> extraDatas = new HashMap<String, String>();
            extraDatas.put("password_plain_txt", passwordBuilder.toString());
            tradeManager.setExtras(extraDatas);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Keeps the display on while the customer enters the PIN.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        boxManager = IApplication.getBoxSessionManager();
        // tradeManager and source must be set before loadData, which reads the trade extras.
        tradeManager = boxManager.getCurrentBox();
        source=getIntent().getStringExtra("comfrome");
        // The layout depends on the box model, and initViews looks up ids that exist only in the
        // matching layout.
        if (hasPinpad())
        {
            setContentView(R.layout.activity_password_input);
        }
        else
        {
            setContentView(R.layout.activity_pinpad_password_input);
        }
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        tradeManager.removeCallback(boxListener);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (tradeManager != null)
        {
            tradeManager.addCallback(boxListener);
            // Each resume registers the listener and asks the box to begin PIN entry again.
            tradeManager.startPinEntry();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState,
                                    PersistableBundle outPersistentState)
    {
        super.onSaveInstanceState(outState, outPersistentState);
        // The new Throwable carries the stack trace of whatever triggered the save.
        Log.d("onSaveInstanceState", new Throwable());
    }
}
