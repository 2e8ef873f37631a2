/*
 * Shows the receipt for a signed card transaction, prints it as a merchant and a cardholder slip,
 * and sends it to a customer by phone or email. onCreate finds the views, then populateData reads
 * every transaction value from the launching Intent into fields and adds one labelled row per
 * value to a vertical list. The signature comes either from an image URL or from a bitmap extra;
 * in the bitmap case a white-backed copy goes to printHandler in a message with what 1024.
 * buildMerchantCopyJob and buildCardholderCopyJob read the same fields to lay out the two print
 * jobs, and notifyCustomer posts the order number with the phone and email typed into the dialog
 * from showNotifyDialog. Handlers, print callbacks and listeners are helper classes built with a
 * reference to this activity, and they reach it through package-private fields and static bridge
 * methods.
 */
package com.torderel.cashbox.sdk.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.MerchantConfig;
import com.torderel.cashbox.sdk.helper.StringUtils;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.cashbox.sdk.ui.widget.ClearTextEditView;
import com.torderel.cashbox.sdk.ui.widget.ConfirmDialog;
import com.torderel.cashbox.sdk.ui.widget.TitleBar;
import com.torderel.openplatform.network.RequestSender;
import com.torderel.openplatform.network.okhttp.DataType;
import com.torderel.openplatform.network.okhttp.ServiceRequest;
import com.torderel.openplatform.util.CashBoxUtils;
import com.torderel.openplatform.util.Log;
import com.torderel.print.IPrintJobStatusCallback;
import com.torderel.print.PrintManager;
import com.torderel.print.model.CharacterParams;
import com.torderel.print.model.GraphParams;
import com.torderel.print.model.PrintItemJobInfo;
import com.torderel.print.model.PrintJobInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled once in populateData and only read afterwards, by the print builders and
 * notifyCustomer. Members without private access are left open so the same-package helper classes
 * built with this activity can use them.
 */
public class TransactionSignOrderActivity extends BaseCashBoxActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private LinearLayout orderInfoLayout;
    private String merchantName;
    String orderNo;
    private String merchantId;
    private String terminalId;
    private String cardNo;
    private String batchNo;
    private String voucherNo;
    private String authNo;
    private String referNo;
    private String transactionTime;
    private String bankCode;
    private String signature;
    private String operatorNo;

    /**
     * Transaction kind from the trans_type extra, default 1: 3 and 4 are shown and printed as a
     * void with a negative amount, and every other value as a sale.
     */
    private int transType;
    /**
     * From the from_source extra, default 1. When 1, signature holds an image URL; otherwise the
     * signatureBitmap extra is used.
     */
    private int fromSource;
    private long amount;
    private String memo;
    private String latitude;
    private String longitude;
    String outTradeNo;
    private String acquirer;
    private String issuer;
    /**
     * Replaced by a white-backed copy when the bitmap path is taken, so the merchant slip prints
     * that copy rather than the raw extra.
     */
    Bitmap signatureBitmap;
    private ImageView signImage;
    private ImageView paidStatusImage;

    PrintManager printManager;
    /**
     * Label and formatted amount kept as fields because both print builders reuse the text shown
     * on screen.
     */
    private String transTypeText;
    private String amountText;

    /**
     * Returns null for null input; otherwise returns a new ARGB_8888 bitmap of the same size with
     * the source drawn over solid white. Transparent areas become white, so a later full-alpha
     * rewrite in applyAlpha shows white there rather than the colour data the transparent pixels
     * carried.
     */
    private Bitmap copyWithWhiteBackground(Bitmap bitmap) {
        Bitmap whiteBitmap;

        whiteBitmap = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            whiteBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(whiteBitmap);
            canvas.drawColor(Color.WHITE);
            // Source and destination rects are equal and start at 0,0, so the copy is pixel for
            // pixel with no scaling.
            canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
        }
        return whiteBitmap;
    }

    /**
     * Treats number as a percentage and writes it as the alpha of every pixel while keeping each
     * pixel's RGB, returning a new bitmap. For 100 the alpha is 100*255/100 = 255 (fully opaque);
     * for 50 it is 12750/100 = 127 by integer division.
     */
    private static Bitmap applyAlpha(Bitmap sourceImg, int number) {
        int[] argb = new int[sourceImg.getWidth()
                * sourceImg.getHeight()];
        sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0,
                sourceImg.getWidth(), sourceImg.getHeight());// 获得图片的ARGB值
         // Inputs above 100 spill out of the 8-bit alpha after the shift: 101 gives 257, and 257
         // << 24 keeps only the low bit, so the alpha becomes 1.
         number = number * 255 / 100;
         for (int i = 0; i < argb.length; i++) {
             argb[i] = (number << 24)
                     | (argb[i] & 0x00FFFFFF);// 修改最高2位的值
         }
        sourceImg = Bitmap.createBitmap(argb, sourceImg.getWidth(), sourceImg
                .getHeight(), Bitmap.Config.ARGB_8888);
         return sourceImg;
    }

    /**
     * Builds one label-and-value row: two TextViews of weight 1 and width 0 split the row in
     * halves, with the title at 16sp on the left and the value at 14sp right-aligned. Padding is
     * in pixels, 8 above and below.
     */
    private View createRow(int titleId, String text) {
        LinearLayout ll = new LinearLayout(this);
        ll.setPadding(0, 8, 0, 8);
        ll.setBackgroundColor(Color.WHITE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(layoutParams);
        ll.setOrientation(LinearLayout.HORIZONTAL);

        TextView titleText = new TextView(this);
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        titleText.setLayoutParams(params);
        titleText.setTextSize(16.0f);
        titleText.setText(titleId);
        ll.addView(titleText);

        TextView tv = new TextView(this);
        LayoutParams layoutParams2 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams2.weight = 1;
        tv.setLayoutParams(layoutParams2);
        tv.setTextSize(14.0f);
        tv.setText(text);
        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        ll.addView(tv);
        return ll;
    }

    /**
     * Like createRow but with a transparent background and 16sp value text. Mode 1 shows text in
     * orange; any other mode leaves the value TextView empty and treats text as the signature
     * source shown in signImage, a separate view from the layout.
     */
    private View createRowWithMode(int titleId, String text, int mode) {
        LinearLayout ll = new LinearLayout(this);
        ll.setPadding(0, 8, 0, 8);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(layoutParams);
        ll.setOrientation(LinearLayout.HORIZONTAL);

        TextView titleText = new TextView(this);
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        titleText.setLayoutParams(params);
        titleText.setTextSize(16.0f);
        titleText.setText(titleId);
        ll.addView(titleText);

        TextView tv = new TextView(this);
        LayoutParams layoutParams2 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams2.weight = 1;
        tv.setLayoutParams(layoutParams2);
        tv.setTextSize(16.0f);
        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        if (mode == 1) {
            tv.setTextColor(getResources().getColor(R.color.orange));
            tv.setText(text);
        } else {
            // When 1, text is a URL that ImageLoader shows in signImage while
            // SignatureImageLoadThread is started separately with the same URL.
            if(fromSource == 1){
                // 按url加载签名图片到imageview
                ImageLoader.getInstance().displayImage(text, signImage);
                new SignatureImageLoadThread(this, text).start();
            }else{
                // 直接展示签名位图
                if(signatureBitmap != null){
                    // The field is overwritten before display and before it is handed to
                    // printHandler, so the screen, the message and the later merchant slip all use
                    // the white-backed copy. A null bitmap on this path skips all three.
                    signatureBitmap = copyWithWhiteBackground(signatureBitmap);
                    signImage.setImageBitmap(signatureBitmap);
                    Message msg = Message.obtain();
                    msg.what = 1024;
                    msg.obj = signatureBitmap;
                    printHandler.sendMessage(msg);
                }
            }

        }
        ll.addView(tv);

        return ll;
    }

    private void setSoftwareLayer(View vv) {
        // setLayerType exists only from API 11 (HONEYCOMB), so older devices leave the view as it
        // is.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Disable hardware acceleration support for this view
            vv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    // 供同包的回调类调用
    static void callQueryOrder(TransactionSignOrderActivity activity, String tradeNo, String outTradeNo) {
        // Static access point so classes outside this one, which cannot call the private
        // queryOrder, can start the query.
        activity.queryOrder(tradeNo, outTradeNo);
    }

    // 按交易号和商户流水号查询订单
    private void queryOrder(String tradeNo, String outTradeNo) {
        // The JSON body carries exactly two keys, tradeNo and outTradeNo. A put failure only
        // prints the stack trace, and the request is still sent with what was added.
        JSONObject object = new JSONObject();
        try {
            object.put("tradeNo", tradeNo);
            object.put("outTradeNo", outTradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PayService.queryOrder(this, true, object);
    }

    // 供同包的回调类调用
    static Bitmap callCopyWithWhiteBackground(TransactionSignOrderActivity activity, Bitmap bitmap) {
        // Same bridge pattern as callQueryOrder, giving helper classes the private
        // white-background copy.
        return activity.copyWithWhiteBackground(bitmap);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press delivered here is reported as handled, so the hardware back key does not
        // close the screen; leaving goes through the title bar back view and its
        // ReturnClickListener.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_sign_order);
        // Order matters: populateData uses titleBar, orderInfoLayout, signImage and
        // paidStatusImage, which exist only after bindViews.
        bindViews();
        populateData();
        bindListeners();
    }

    private void bindViews() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        // The print manager is looked up by service name and cast to PrintManager.
        printManager = (PrintManager) getSystemService("torderel_print");
        orderInfoLayout = (LinearLayout) findViewById(R.id.ll_order_info);
        signImage = (ImageView) findViewById(R.id.iv_sign_url);
        paidStatusImage = (ImageView) findViewById(R.id.iv_paid_status);
    }

    private void populateData() {
        // printClickListener is already set here, because field initializers run when the activity
        // is constructed, before onCreate.
        titleBar.setRightButton(getString(R.string.print), printClickListener);
        merchantName = getIntent().getStringExtra("merchant_name");
        orderNo = getIntent().getStringExtra("order_no");
        outTradeNo = getIntent().getStringExtra("outTradeNo");
        merchantId = getIntent().getStringExtra("merchant_id");
        terminalId = getIntent().getStringExtra("terminal_id");
        cardNo = getIntent().getStringExtra("card_no");
        transType = getIntent().getIntExtra("trans_type", 1);
        batchNo = getIntent().getStringExtra("batch_no");
        voucherNo = getIntent().getStringExtra("voucher_no");
        authNo = getIntent().getStringExtra("auth_no");
        referNo = getIntent().getStringExtra("refer_no");
        transactionTime = getIntent().getStringExtra("transaction_time");
        amount = getIntent().getLongExtra("amount", 0L);
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        fromSource = getIntent().getIntExtra("from_source", 1);
        acquirer = getIntent().getStringExtra("acquirer");
        // A Parcelable extra, so a bitmap carried in the Intent arrives here; it stays null when
        // the launcher did not add one.
        signatureBitmap = getIntent().getParcelableExtra("signatureBitmap");
        signature = getIntent().getStringExtra("signature");
        issuer = getIntent().getStringExtra("issuer");
        operatorNo = getIntent().getStringExtra("operatorNo");
        bankCode = getIntent().getStringExtra("bank_code");
        memo = getIntent().getStringExtra("memo");

        // A non-empty MerchantConfig.merchantName takes priority over the merchant_name extra, and
        // both print builders make the same choice.
        if (!TextUtils.isEmpty(MerchantConfig.merchantName)) {
            orderInfoLayout.addView(createRow(R.string.recipt_merchant_name, MerchantConfig.merchantName));
        } else {
            orderInfoLayout.addView(createRow(R.string.recipt_merchant_name, merchantName));
        }
        orderInfoLayout.addView(createRow(R.string.receipt_merchant_id, merchantId));
        // The terminal field itself is overwritten with the short form, so the printed slips show
        // the same short value as the screen.
        terminalId = CashBoxUtils.getShortSNFromUDID(terminalId);
        orderInfoLayout.addView(createRow(R.string.receipt_merchant_terminal_id, terminalId));
        orderInfoLayout.addView(createRow(R.string.receipt_operator_no, operatorNo));
        orderInfoLayout.addView(createRow(R.string.sing_receipt_card_no, cardNo));
        // Issuer and acquirer rows are left out on screen when empty, while the print jobs still
        // print their labels with no value.
        if(StringUtils.isNotEmpty(issuer)){
            orderInfoLayout.addView(createRow(R.string.iss_text, issuer));
        }else{
            Log.d("没有发卡行");
        }
        if(StringUtils.isNotEmpty(acquirer)){
            orderInfoLayout.addView(createRow(R.string.acqurer_text, acquirer));
        }else{
            Log.d("没有收单");
        }

        transTypeText = "";
        // Example: trans_type 2 shows the sale label, 4 shows the void label, and 7 or any other
        // code falls back to the sale label.
        if (transType == 1 || transType == 2) {
            transTypeText = getString(R.string.sale_text);
        } else if (transType == 3 || transType == 4) {
            transTypeText = getString(R.string.void_text);
        } else {
            transTypeText = getString(R.string.sale_text);
        }
        orderInfoLayout.addView(createRow(R.string.trans_type_text, transTypeText));

        // For merchant names containing either literal, only outTradeNo is shown, under the order
        // number label; all other merchants get the order number row plus a separate outTradeNo
        // row. Both print builders repeat this rule.
        if (null != merchantName &&
                (merchantName.contains("示例商户甲") ||
                        merchantName.contains("示例商户乙"))) {
            orderInfoLayout.addView(createRow(R.string.receipt_orderno, outTradeNo));
        } else {
            orderInfoLayout.addView(createRow(R.string.receipt_orderno, orderNo));
            orderInfoLayout.addView(createRow(R.string.receipt_out_orderno, outTradeNo));
        }

        orderInfoLayout.addView(createRow(R.string.trans_batch_no_text, batchNo));
        orderInfoLayout.addView(createRow(R.string.refer_no_text, referNo));
        orderInfoLayout.addView(createRow(R.string.auth_no_text, authNo));
        orderInfoLayout.addView(createRow(R.string.receipt_transaction_time, transactionTime));


        View v = new View(this); // 一个空间
        // A 5-pixel-high, full-width view whose dashed shape background acts as a separator
        // between the detail rows and the amount.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 5);
        setSoftwareLayer(v); // 这个控件要单独做，否则就是实线
        v.setLayoutParams(params);
        v.setBackgroundResource(R.drawable.shape_dashed); // 为控件设置虚线背景
        orderInfoLayout.addView(v);
        // amount is a long turned into its decimal string before formatting; a void adds a leading
        // minus, so the same value prints as a negative amount. The amount row that follows uses
        // mode 1, so the text appears in orange.
        amountText = String.format(getString(R.string.amount_yuan), StringUtils.formatAmount(amount + ""));

        // Codes 3 and 4 both switch the status image to the repealed picture and negate the amount
        // text; every other code shows the paid picture.
        if (transType == 3 || transType == 4) {//撤销
            paidStatusImage.setImageResource(R.drawable.payment_repealed);
            amountText = String.format(getString(R.string.amount_yuan), "-"+ StringUtils.formatAmount(amount + ""));
        } else {
            paidStatusImage.setImageResource(R.drawable.payment_payed);
        }

        //交易金额
        orderInfoLayout.addView(createRowWithMode(R.string.receipt_transaction_amount, amountText, 1));

        //Memo
        if (StringUtils.isNotEmpty(memo)) {
            // The remark row is added only when memo is non-empty. The signature row that follows
            // passes mode 2, so signature is used as the image source.
            orderInfoLayout.addView(createRow(R.string.receipt_remark, memo));
        }

        //签名
        orderInfoLayout.addView(createRowWithMode(R.string.receipt_cardholder_signature, signature, 2));
    }

    private void bindListeners() {
        // The right button was already given printClickListener in populateData; here this
        // activity is also registered, and onClick opens the send dialog for that button's id.
        titleBar.setRightBtnClickListener(this);
        titleBar.getBackView().setOnClickListener(new ReturnClickListener(this));
    }

    private void showNotifyDialog() {
        // The dialog holds phone and email fields; SendBillClickListener gets both views and the
        // dialog, so reading the input and closing the dialog happen in that helper.
        final ConfirmDialog dialog = new ConfirmDialog(TransactionSignOrderActivity.this, R.style.custom_dialog);
        View view = LayoutInflater.from(TransactionSignOrderActivity.this).inflate(R.layout.layout_send_trans_record_detail, null);
        final ClearTextEditView mobileView = (ClearTextEditView) view.findViewById(R.id.et_mobile);
        final ClearTextEditView emailView = (ClearTextEditView) view.findViewById(R.id.et_email);
        dialog.setCustomView(view);
        dialog.setNegativeButton(R.string.cancel, new SendBillCancelClickListener(this, dialog));
        dialog.setPositiveButton(R.string.send, new SendBillClickListener(this, mobileView, emailView, dialog));
        // Showing a dialog on a finishing activity can fail with a bad window token, so the show
        // is skipped then.
        if (!this.isFinishing()) {
            dialog.show();
        }

    }

    @Override
    public void finish() {
        //退出当前页面
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Only the title bar right button is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.btn_titlebar_right:
                //通知客户
                showNotifyDialog();
                break;
            default:
                break;
        }
    }

    private final long printDelayMs = 2000L;
    /**
     * Handlers and callbacks are created during construction with a reference to this activity, so
     * they exist before onCreate runs.
     */
    Handler printHandler = new PrintResultHandler(this);
    IPrintJobStatusCallback printCallback = new PrintStatusCallback(this);
    IPrintJobStatusCallback printFinishCallback = new PrintStatusLogger(this);

    /**
     * Package-private timing fields, reachable from the same-package helper classes; printTime
     * starts at 0 and the other three at the default 0.
     */
    long printTime = 0;
    long timeStamp;
    long startTime;
    long endTime;

    final PrintJobInfo buildMerchantCopyJob() {
        // Lays out the merchant slip as text items and one image item, in print order. Null fields
        // joined into strings print as the word null, and any exception stops the build while the
        // job built so far is still returned.
        final PrintJobInfo printJobInfo = new PrintJobInfo();
        try {
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("--------------------------------\n", new CharacterParams()));

            // Same name rule as the screen: the two literal merchants get a fixed heading, while
            // others get their merchant_name followed by the receipt word.
            if (null != merchantName && (merchantName.contains("示例商户甲") || merchantName.contains("示例商户乙"))) {
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("示例品牌  签购单\n", new CharacterParams(2, 1)));
            } else {
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(merchantName + "签购单\n", new CharacterParams(2, 1)));
            }

            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("商户存根        MERCHANT COPY\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("--------------------------------\n", new CharacterParams()));

            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("商户名称 MERCHANT NAME\n", new CharacterParams()));
            if (!TextUtils.isEmpty(MerchantConfig.merchantName)) {
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(MerchantConfig.merchantName + "\n", new CharacterParams()));
            } else {
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(merchantName + "\n", new CharacterParams()));
            }

            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("订单号 ORDER NO.\n", new CharacterParams()));
            if (null != merchantName && (merchantName.contains("示例商户甲") || merchantName.contains("示例商户乙"))) {
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(outTradeNo + "\n", new CharacterParams()));
            } else {
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(orderNo + "\n", new CharacterParams()));

                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("商户流水号 OUTTRADE NO.\n", new CharacterParams()));
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(outTradeNo + "\n", new CharacterParams()));
            }

            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("商户编号 MERCHANT NO.\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(merchantId + "\n", new CharacterParams()));

            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("终端编号 TERMINAL ID\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(terminalId + "\n", new CharacterParams()));
            // Labels and values share one line here, with spaces padding the label toward a
            // column; the counts differ per line and between the two slips.
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("操作员号 OPERATOR NO          " + operatorNo + "\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("--------------------------------\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("卡号 CARD NO." + cardNo + "\n", new CharacterParams()));
            // Unlike the screen, an empty issuer or acquirer still prints its label line with no
            // value.
            if(StringUtils.isNotEmpty(issuer)){
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("发卡行 ISS        " + issuer + "\n", new CharacterParams()));
            }else{
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("发卡行 ISS\n", new CharacterParams()));
            }

            if(StringUtils.isNotEmpty(acquirer)){
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("收单行 ACQ        " + acquirer + "\n", new CharacterParams()));
            }else{
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("收单行 ACQ\n", new CharacterParams()));
            }
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("交易类型 TRANS TYPE " + transTypeText + "\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("批次号 BATCH NO.        " + batchNo + "\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("凭证号 VOUCHER NO.      " + voucherNo + "\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("授权号 AUTH NO.      " + authNo + "\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("交易参考号 REFER NO." + referNo + "\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("日期/时间 DATE/TIME\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(transactionTime + "\n", new CharacterParams()));

            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("金额 AMOUNT\n", new CharacterParams()));
            // amountText already holds the currency wording and the minus sign for voids; here it
            // gets the RMB: prefix and the same two-argument CharacterParams form used for the
            // heading.
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("RMB:" + amountText + "\n", new CharacterParams(2, 2)));

            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("--------------------------------\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("备注 REFERENCE\n\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("持卡人签名 CARDHOLDER SIGNATURE\n", new CharacterParams()));
            // Only the merchant copy carries the signature image. With 100 every pixel's alpha
            // becomes 255, and the areas made white by copyWithWhiteBackground stay white.
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(applyAlpha(signatureBitmap, 100), new GraphParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("--------------------------------\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(getString(R.string.sign_notice) + "\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(getString(R.string.sign_notice_en), new CharacterParams()));
            // Four newline characters end the job after the notice text.
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("\n\n\n\n", new CharacterParams()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The job is returned unsent; the caller decides when and how it goes to printManager.
        return printJobInfo;
    }

    final PrintJobInfo buildCardholderCopyJob() {
        // Same layout as the merchant copy except for the copy label, a shorter gap after the
        // batch label, and no signature label or image. The same exception handling returns a
        // partly built job.
        final PrintJobInfo printJobInfo = new PrintJobInfo();
        try {
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("--------------------------------\n", new CharacterParams()));

            if (null != merchantName && (merchantName.contains("示例商户甲") || merchantName.contains("示例商户乙"))) {
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("示例品牌  签购单\n", new CharacterParams(2, 1)));
            } else {
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(merchantName + "签购单\n", new CharacterParams(2, 1)));
            }


            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("持卡人存根       CARDHOLDER COPY\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("--------------------------------\n", new CharacterParams()));

            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("商户名称 MERCHANT NAME\n", new CharacterParams()));
            if (!TextUtils.isEmpty(MerchantConfig.merchantName)) {
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(MerchantConfig.merchantName + "\n", new CharacterParams()));
            } else {
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(merchantName + "\n", new CharacterParams()));
            }

            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("订单号 ORDER NO.\n", new CharacterParams()));
            if (null != merchantName && (merchantName.contains("示例商户甲") || merchantName.contains("示例商户乙"))) {
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(outTradeNo + "\n", new CharacterParams()));
            } else {
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(orderNo + "\n", new CharacterParams()));

                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("商户流水号 OUTTRADE NO.\n", new CharacterParams()));
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(outTradeNo + "\n", new CharacterParams()));
            }


            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("商户编号 MERCHANT NO.\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(merchantId + "\n", new CharacterParams()));

            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("终端编号 TERMINAL ID\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(terminalId + "\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("操作员号 OPERATOR NO          " + operatorNo + "\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("--------------------------------\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("卡号 CARD NO." + cardNo + "\n", new CharacterParams()));
            if(StringUtils.isNotEmpty(issuer)){
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("发卡行 ISS        " + issuer + "\n", new CharacterParams()));
            }else{
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("发卡行 ISS\n", new CharacterParams()));
            }

            if(StringUtils.isNotEmpty(acquirer)){
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("收单行 ACQ        " + acquirer + "\n", new CharacterParams()));
            }else{
                printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("收单行 ACQ\n", new CharacterParams()));
            }
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("交易类型 TRANS TYPE " + transTypeText + "\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("批次号 BATCH NO. " + batchNo + "\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("凭证号 VOUCHER NO.      " + voucherNo + "\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("授权号 AUTH NO.      " + authNo + "\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("交易参考号 REFER NO." + referNo + "\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("日期/时间 DATE/TIME\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(transactionTime + "\n", new CharacterParams()));

            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("金额 AMOUNT\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("RMB:" + amountText + "\n", new CharacterParams(2, 2)));

            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("--------------------------------\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("备注 REFERENCE\n\n", new CharacterParams()));
            // The signature block of the merchant slip is absent here, so this separator follows
            // the remark line directly.
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("--------------------------------\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(getString(R.string.sign_notice) + "\n", new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo(getString(R.string.sign_notice_en), new CharacterParams()));
            printJobInfo.addPrintItemJobTask(new PrintItemJobInfo("\n\n\n\n", new CharacterParams()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return printJobInfo;
    }

    final void notifyCustomer(String mobile, String email) {
        // Form-encoded request; orderNo is sent even for the two literal merchants whose screen
        // and slips show outTradeNo under the order number label.
        final ServiceRequest sr = new ServiceRequest(DataType.FORM);
        sr.addParam("orderNo", orderNo);
        sr.addParam("mobile", mobile);
        sr.addParam("email", email);

        // The path is relative and is resolved by RequestSender. SendBillCallback gets the same
        // phone and email, so the result handling can refer to them.
        RequestSender.request("v2/notifyCustomer.htm", sr, new SendBillCallback(this, mobile, email));
    }

    /**
     * Assigned when the activity is constructed, so it is non-null when populateData passes it to
     * the title bar.
     */
    View.OnClickListener printClickListener = new PrintClickListener(this);

}
