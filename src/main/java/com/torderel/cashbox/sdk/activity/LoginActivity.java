/*
 * Entry point for SDK calls, chosen by the method_name extra. "auth" stops the current box, starts
 * BoxConnectionIntentService and authenticates with apiKey, while "trade" and "query" first check
 * the login state over the network. readIntentExtras must run before that branch because it sets
 * methodName, the amount, the trade numbers and the static MerchantConfig and PayService values.
 * The package-level methods and the static helpers are open to the callback classes built in the
 * fields. These methods lead to the scanner, QR pay, swipe card or sign order screens, or to a
 * WeChat pay or reverse request. Results reach the caller through PayService.
 */
package com.torderel.cashbox.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.torderel.cashbox.sdk.IApplication;
import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.callback.AuthCallback;
import com.torderel.cashbox.sdk.helper.ActivityResultHandler;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.cashbox.sdk.helper.MerchantConfig;
import com.torderel.cashbox.sdk.helper.NetworkUtils;
import com.torderel.cashbox.sdk.helper.RiskControlChecker;
import com.torderel.cashbox.sdk.service.BoxConnectionIntentService;
import com.torderel.cashbox.sdk.service.PayService;
import com.torderel.openplatform.box.BoxApi;
import com.torderel.openplatform.box.BoxOperationCallback;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.model.TransactionRecordDetail;
import com.torderel.openplatform.model.UserModel;
import com.torderel.openplatform.network.PaymentApi;
import com.torderel.openplatform.network.RequestSender;
import com.torderel.openplatform.network.callback.QueryTransactionCallback;
import com.torderel.openplatform.network.model.TransactionDetailResponse;
import com.torderel.cashbox.sdk.model.ALiPayAndWeChatPayResponse;
import com.torderel.openplatform.network.okhttp.DataType;
import com.torderel.openplatform.network.okhttp.ServiceRequest;
import com.torderel.openplatform.util.CashBoxUtils;
import com.torderel.openplatform.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 授权、交易与查询入口
 */
public class LoginActivity extends BaseCashBoxActivity {

    /**
     * 登陆超时时长
     */
    int loginTimeout = 0;

    /**
     * readIntentExtras overwrites this default with the method_name extra. A missing extra leaves
     * null, and onCreate then takes neither branch.
     */
    String methodName = "auth";

    long orderAmount = 0;
    /**
     * As startTrade and startSwipeCardPay branch, 1 is a sale and 3 a reversal. Other values do
     * nothing in either method.
     */
    private int tradeType;
    /**
     * Only payType 2 leads to a reverse request in revokeTrade.
     */
    int payType;
    private String apiKey;
    private String outTradeNo;

    private String tradeNo;

    private String appCode;

    AuthCallback loginCallback = new LoginAuthCallback(this);

    private BoxOperationCallback boxOperationCallback = new LoginBoxCallback(this);
    QueryTransactionCallback queryCallback = new LoginQueryCallback(this);

    String orderNo;
    PayChannel payChannel;
    BoxSessionManager cashBoxManager;
    ActivityResultHandler payResultHandler;
    long beginTime, startTime, endTime;

    /**
     * 供回调类打开签名订单页面
     */
    static void onTransactionDetail(LoginActivity activity, TransactionDetailResponse response) {
        activity.openSignOrder(response);
    }

    /**
     * 供回调类通知支付成功
     */
    static void onPaySuccess(LoginActivity activity, ALiPayAndWeChatPayResponse response) {
        activity.sendPaySuccess(response);
    }

    /**
     * 供回调类通知支付失败
     */
    static void onPayError(LoginActivity activity, ALiPayAndWeChatPayResponse response) {
        activity.sendPayError(response);
    }

    /**
     * 打开只签名订单页面
     */
    private void openSignOrder(TransactionDetailResponse response) {
        TransactionRecordDetail detailDataBean = response.getOrderDetail();
        Intent intent = new Intent(this, TransactionSignOrderActivity.class);

        String tradeType = String.valueOf(detailDataBean.getTradeType());

        // Trade types 3 and 4 map to trans_type 3 and every other type maps to 1. For example, a
        // detail with trade type 2 opens the sign order page as type 1.
        if (TextUtils.equals(tradeType, "3") || TextUtils.equals(tradeType, "4")) {
            intent.putExtra("trans_type", Integer.valueOf("3"));
        } else {
            intent.putExtra("trans_type", Integer.valueOf("1"));
        }

        // Index 0 is sent as longitude and index 1 as latitude. The array needs at least two
        // entries, or this throws ArrayIndexOutOfBoundsException.
        String[] keys = cashBoxManager.getAuthKeys();
        intent.putExtra("latitude", keys[1]);
        intent.putExtra("longitude", keys[0]);

        intent.putExtra("merchant_name", detailDataBean.getMerchantName());
        intent.putExtra("order_no", detailDataBean.getOrderNo());
        intent.putExtra("outTradeNo", detailDataBean.getOutTradeNo());
        intent.putExtra("merchant_id", detailDataBean.getMerchantNo());
        intent.putExtra("terminal_id", detailDataBean.getTerminalNo());
        intent.putExtra("card_no", detailDataBean.getCardNo());
        intent.putExtra("batch_no", detailDataBean.getBatchNo());
        intent.putExtra("voucher_no", detailDataBean.getVoucherNo());

        intent.putExtra("auth_no", detailDataBean.getAuthNo());
        intent.putExtra("refer_no", detailDataBean.getReferNo());
        intent.putExtra("operatorNo", detailDataBean.getOperatorNo());
        intent.putExtra("transaction_time", detailDataBean.getTradeTime());
        intent.putExtra("issuer", detailDataBean.getIssuer());

        // The cast stores the amount as a long extra whatever type getAmount returns.
        intent.putExtra("amount", (long) detailDataBean.getAmount());
        intent.putExtra("signature", detailDataBean.getSignUrl());
        intent.putExtra("acquirer", detailDataBean.getAcquirer());
        intent.putExtra("from_source", 1);
        intent.putExtra("bank_code", detailDataBean.getBankCode());

        startActivity(intent);
        Log.d(detailDataBean.toString());
        // finish runs right after startActivity, so the sign order page takes this activity's
        // place.
        finish();
    }

    /**
     * 通知支付失败
     */
    private void sendPayError(ALiPayAndWeChatPayResponse response) {
        // A JSONException is only printed, and in that case PayService is not notified from here.
        try {
            JSONObject params = new JSONObject();
            params.put("errorCode", response.getErrorCode());
            params.put("errorMsg", response.getErrorDesc());
            PayService.notifyPayResult(this, false, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知支付成功
     */
    private void sendPaySuccess(ALiPayAndWeChatPayResponse response) {
        // The success payload carries the response's own outTradeNo, tradeNo and totalFee, not the
        // values read from the intent.
        try {
            JSONObject params = new JSONObject();
            params.put("outTradeNo", response.getOutTradeNo());
            params.put("tradeNo", response.getTradeNo());
            params.put("totalFee", response.getTotalFee());
            PayService.notifyPayResult(this, true, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信条码支付
     *
     * @param authCode 扫码得到的付款码
     */
    private void payByBarCode(String authCode) {
        // The WeChatPayCallback built here receives the server's answer to the micro pay request.
        ServiceRequest params = new ServiceRequest(DataType.BODY);
        params.addParam("barCode", authCode);
        // 系统订单号
        params.addParam("outTradeNo", outTradeNo);
        // 支付金额
        params.addParam("totalFee", Long.valueOf(orderAmount));

        // 应用标识
        params.addParam("appCode", appCode);
        // 设备序列号
        String iboxNo = CashBoxUtils.getBoxSn(this);
        // The raw box serial is normalised through getValidUDID before it is sent, the same step
        // ChoiceDeviceTypeActivity applies before its 600/602 check.
        iboxNo = CashBoxUtils.getValidUDID(iboxNo);
        params.addParam("iboxNo", iboxNo);

        // 订单描述信息
        params.addParam("subject", getString(R.string.cash_box_wechat_pay_order_form));

        Log.d("weChatWasScanPay -> outTradeNo = " + outTradeNo);

        PaymentApi.getInstance().wechatMicroPay(params, new WeChatPayCallback(this));
    }

    /**
     * 开始刷卡支付
     */
    final void startSwipeCardPay(String amount) {
        // Without a current box nothing happens beyond the error log, and the caller is not
        // notified.
        BoxApi boxApi = cashBoxManager.getCurrentBox();
        if (boxApi != null) {
            UserModel model = app.getLoginSession().getLoginUserModel();
            // 风控
            if (!RiskControlChecker.checkRiskControl(amount, app.getLoginSession().getRiskControlInfo(), model.getIpCountry(), asBaseActivity())) {
                // 风控不通过：交易不进行，告知调用方
                PayService.sendPayError(asBaseActivity(), getString(R.string.trading_canceled));
                return;
            }

            // Both branches call finishTrade and put their data into the box through setExtras,
            // not into the Intent, before SwipeCardActivity opens. The reversal adds orderNo (a
            // copy of tradeNo), paymentMethod and serveType.
            if (tradeType == 1) {
                Intent intent = new Intent(asBaseActivity(), SwipeCardActivity.class);
                boxApi.finishTrade();
                Map<String, String> extra = new HashMap<String, String>();
                extra.put("appCode", appCode);
                extra.put("tradeType", "1");
                extra.put("amount", amount);
                extra.put("outTradeNo", outTradeNo);
                extra.put("trade_pay_from", "pay_sdk");
                extra.put("preConditionType", "2");
                boxApi.setExtras(extra);
                startActivity(intent);
            } else if (tradeType == 3) {
                boxApi.finishTrade();
                Intent intent = new Intent(asBaseActivity(), SwipeCardActivity.class);
                Map<String, String> extra = new HashMap<String, String>();
                extra.put("tradeType", "3");
                extra.put("amount", amount);
                extra.put("outTradeNo", outTradeNo);
                extra.put("orderNo", orderNo);
                extra.put("paymentMethod", "2");
                extra.put("trade_pay_from", "pay_repeal");
                extra.put("appCode", appCode);
                extra.put("preConditionType", "2");
                extra.put("serveType", "sdk_repeal");
                boxApi.setExtras(extra);
                startActivity(intent);
            }
        } else {
            Log.e("currentBox is null");
        }
    }

    final void addDevice(String udid) {
        ServiceRequest params = new ServiceRequest(DataType.BODY);
        params.addParam("deviceId", udid);
        // BindDeviceCallback is given the udid together with the activity, so the response
        // handling knows which device was added.
        RequestSender.request("CASHBOX_GA_ADDDEVICE_SVC", params, new BindDeviceCallback(this, udid));
    }

    /**
     * 权限验证成功之后
     */
    final void onAuthSuccess() {
        // Runs after the box auth succeeds. Any channel other than ALiPay, including null, goes to
        // WeiPay. mchtCouponId is always sent empty, and this activity closes once the QR page is
        // launched.
        Log.d("box auth success__ALiPay");
        String boxSn = CashBoxUtils.getBoxSn(this);

        Log.e("sn..............................." + boxSn);
        Intent intent = new Intent();
        intent.putExtra("outTradeNo", outTradeNo);//订单号
        intent.putExtra("appCode", appCode);// 应用标识
        intent.putExtra("mchtCouponId", "");
        intent.putExtra("iboxNo", boxSn);//盒子序列号

        if (payChannel == PayChannel.ALiPay) {
            // 跳转到二维码页面
            QRCodePayActivity.launch(asBaseActivity(), PayChannel.ALiPay, String.valueOf(orderAmount), intent);
        } else {
            // 跳转到二维码页面
            QRCodePayActivity.launch(asBaseActivity(), PayChannel.WeiPay, String.valueOf(orderAmount), intent);
        }

        finish();
    }

    /**
     * 按交易类型继续：消费时扫码，撤销时走撤销流程
     */
    final void startTrade() {
        // Constants sit on the left of ==; any tradeType other than 1 or 3 does nothing.
        if (1 == tradeType) {
            openScanner();
        } else if (3 == tradeType) {
            revokeTrade();
        }
    }

    private void revokeTrade() {
        if (2 == payType) {
            reverseBarCodePay();
        }
    }

    /**
     * 打开扫码页面，结果在 onActivityResult 中处理
     */
    private void openScanner() {
        Intent intent = new Intent();
        intent.setClass(asBaseActivity(), MipcaCaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 1 is what onActivityResult checks to recognise the scanner's answer.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // payResultHandler sees every result first, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (payResultHandler != null) {
            payResultHandler.onActivityResult(requestCode, resultCode, data);
        }
        // Only a successful scan with data reaches payment. An empty "result" shows the
        // qr_code_is_empty message instead.
        if (1 == requestCode && data != null && resultCode == RESULT_OK) {// 识别二维码成功
            Bundle iBundle = data.getExtras();
            String content = iBundle.getString("result");
            if (!TextUtils.isEmpty(content)) {
                payByBarCode(content);
            } else {
                DialogUtils.showMessage(this, R.string.qr_code_is_empty);
            }
        }

        // finish runs for every request code and result code, right after the barcode request is
        // sent or the message is shown.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        cashBoxManager = IApplication.getBoxSessionManager();
        // The handler is created before the auth branch because BoxConnectionIntentService.start
        // receives it.
        payResultHandler = new ActivityResultHandler(this);
        readIntentExtras();

        startTime = SystemClock.elapsedRealtime();
        if (TextUtils.equals(methodName, "auth")) {
            // Any box session still running is stopped before a fresh auth begins.
            if (BoxSessionManager.getInstance() != null) {
                BoxSessionManager.getInstance().stopCurrentBox();
            }
            Log.d("auth--------------");
            BoxConnectionIntentService.start(this, payResultHandler);
            connectBoxForAuth();
        } else if (TextUtils.equals(methodName, "trade") || TextUtils.equals(methodName, "query")) {
            Log.d("checkLogin");
            queryLoginStatus();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
        // Clearing the handler after super.onDestroy makes onActivityResult's null check skip
        // forwarding from then on.
        payResultHandler = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed, so the user cannot leave with it; this activity ends only
        // through its finish calls.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is also closed on pause, so it is not left showing when another screen covers
        // this one.
        dismissLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Any exception from dismiss, for example when the window is already gone, is printed and
     * ignored.
     */
    final void dismissLoadingDialog() {
        try {
            // 关闭progress
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when there is no active network, and otherwise the connected state of the
     * active one.
     */
    final boolean isNetworkAvailable() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isConnected();
        }
        return false;
    }

    /**
     * 检查登录状态
     */
    private void queryLoginStatus() {
        // The dialog is shown only while the activity is not finishing, but the login check runs
        // either way.
        if (!isFinishing()) {
            progressDialog = DialogUtils.showLoadingDialogQuietly(this, false);
            progressDialog.show();
        }

        if (NetworkUtils.isNetworkAvailable()) {
            PaymentApi.getInstance().checkLogin(new LoginCheckCallback(this));
        } else {
            // 无网络：与请求的网络失败相同，关闭加载框、返回结果并结束
            new LoginCheckCallback(this).netError();
        }
    }

    /**
     * 按交易号发起撤销请求
     */
    private void reverseBarCodePay() {
        ServiceRequest params = new ServiceRequest(DataType.BODY);
        // A reversal is identified by tradeNo, outTradeNo and appCode, and WeChatScanPayCallback
        // handles the answer.
        params.addParam("tradeNo", tradeNo);
        params.addParam("outTradeNo", outTradeNo);
        params.addParam("appCode", appCode);
        PaymentApi.getInstance().wechatMicroReverse(params, new WeChatScanPayCallback(this));
    }

    private void connectBoxForAuth() {
        // Without a network, the failure callback is called directly with code 0, so the caller
        // gets the same path as a failed auth.
        if (NetworkUtils.isNetworkAvailable()) {
            cashBoxManager.authenticate(apiKey, boxOperationCallback);
        } else {
            // 无网络：与鉴权的网络失败相同，返回结果并结束
            boxOperationCallback.onFailure(0, getString(R.string.undetected_avaliable_network));
        }

    }

    private void readIntentExtras() {
        // These two reads call getIntent before the null check below. loginTimeout falls back to 0
        // when the extra is absent.
        loginTimeout = getIntent().getIntExtra("login_timeout", 0);
        methodName = getIntent().getStringExtra("method_name");
        Intent intent = getIntent();
        if (intent != null) {

            orderAmount = intent.getLongExtra("orderAmount", 0);
            tradeType = intent.getIntExtra("tradeType", 1);
            payType = intent.getIntExtra("payType", 1);
            apiKey = intent.getStringExtra("apiKey");
            outTradeNo = intent.getStringExtra("outTradeNo");
            tradeNo = intent.getStringExtra("tradeNo");
            // orderNo mirrors tradeNo, so the reversal extras in startSwipeCardPay carry the trade
            // number under "orderNo".
            orderNo = tradeNo;

            appCode = intent.getStringExtra("appCode");
            // Both targets are static and shared by the whole process. A later call without these
            // extras resets them to null and false.
            MerchantConfig.merchantName = intent.getStringExtra("merchantName");
            boolean customSignatureEnabled = intent.getBooleanExtra("customSignature", false);
            PayService.bitmapResultEnabled = customSignatureEnabled;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
