/*
 * Abstract base for a box trading state machine. It owns one TradingData, the box, the device info
 * and the listener list, and turns trading steps into network calls whose results come back
 * through handler objects built over this machine. getRandom must run before authDevice, which
 * sends the stored randomNum with the box's MAC result and the device info. startPay leads either
 * to preTrade or to message 4141. prepareOrder and payOrder hand order data to the subclass's
 * startReadCard, while trade and reverseTrade send the payment and at most one reversal.
 */
package com.torderel.openplatform.box.state;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.torderel.openplatform.emv.EmvDataFilter;
import com.torderel.openplatform.emv.TagRecord;
import com.torderel.openplatform.event.EventReporter;
import com.torderel.openplatform.box.BaseBox;
import com.torderel.openplatform.box.BoxApi;
import com.torderel.openplatform.box.BoxCallbackListener;
import com.torderel.openplatform.box.BoxResultCallback;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.box.protocol.CardInfoResponse;
import com.torderel.openplatform.box.protocol.DeviceAuthMacResponse;
import com.torderel.openplatform.box.protocol.DeviceInfoResponse;
import com.torderel.openplatform.model.TradingData;
import com.torderel.openplatform.model.UserModel;
import com.torderel.openplatform.network.PaymentApi;
import com.torderel.openplatform.network.RequestSender;
import com.torderel.openplatform.network.callback.DeviceAuthCallback;
import com.torderel.openplatform.network.callback.GetRandomsCallback;
import com.torderel.openplatform.network.callback.HttpRequestCallbackInterface;
import com.torderel.openplatform.network.callback.ImageUploadRequestCallback;
import com.torderel.openplatform.network.callback.PreTradeCallback;
import com.torderel.openplatform.network.okhttp.DataType;
import com.torderel.openplatform.network.okhttp.ServiceRequest;
import com.torderel.openplatform.util.ACache;
import com.torderel.openplatform.util.CashBoxUtils;
import com.torderel.openplatform.util.Log;
import com.torderel.openplatform.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TradingStateMachine extends BoxTradingBase {
    /**
     * Created in the constructor; getTradingData and getTradingParams expose this same instance.
     */
    protected TradingData tradingData;
    protected BaseBox boxDevice;
    /**
     * Must be set before authDevice, which reads its UDID and app edition without a null check.
     */
    protected DeviceInfoResponse deviceInfo;
    /**
     * Optional; notifyStatus and reverseTrade skip it when null.
     */
    protected BoxCallbackListener statusReporter;
    protected BoxSessionManager boxManager;
    /**
     * Set by getRandom; authDevice sends the value last passed to sendCommand.
     */
    protected String randomNum;
    /**
     * Copy-on-write list also guarded by its own lock, so add, remove and dispatch are serialized.
     * A listener added during a callback is not called in that round, because iteration walks a
     * snapshot.
     */
    private final List<BoxResultCallback> listeners2 = new CopyOnWriteArrayList<>();
    /**
     * These handlers are built once with a reference to this machine, and each request of their
     * kind reuses the same instance.
     */
    private DeviceAuthCallback deviceAuthCallback = new DeviceAuthHandler(this);
    private GetRandomsCallback randomsCallback = new RandomsHandler(this);
    private PreTradeCallback preTradeCallback = new PreTradeHandler(this);
    private HttpRequestCallbackInterface tradingCallback = new TradingHandler(this);
    private HttpRequestCallbackInterface reversalCallback = new ReversalHandler(this);
    protected ImageUploadRequestCallback signatureUploadCallback = new SignatureUploadHandler(this);
    protected CardInfoResponse authInfo;

    protected UserModel userModel;

    /**
     * Counts reversal attempts; reverseTrade sends a reversal only while this is below 1.
     */
    protected int retryCount;

    protected TradingStateMachine(String name, BaseBox box) {
        super(name);
        this.boxDevice = box;
        this.boxManager = BoxSessionManager.getInstance();
        this.tradingData = new TradingData();
    }

    private void preTrade(TradingData data) {
        if (data == null) {
            Log.e("TradingData is null!!!");
            return;
        }
        // Becomes "3" when tradeType is "3" or "4", and "4" for anything else, null included: "4"
        // gives "3", "1" gives "4".
        String type = "3";
        if (!TextUtils.equals(data.getTradeType(), "3") && !TextUtils.equals(data.getTradeType(), "4")) {
            type = "4";
        }
        Log.d("PreTrade: type: " + type);

        // Dispatched before the branches, so listeners see it even when no request follows.
        dispatchEvent(BoxStatus.BOX_PRETRADING);
        // getTradingParams() must return a map; an absent key yields null here.
        String preConditionType = data.getTradingParams().get("preConditionType");

        // preConditionType "1", or one that Util.checkString rejects, sends a plain pre-trade with
        // serviceType 1 and the amount.
        if (TextUtils.equals("1", preConditionType) || !Util.checkString(preConditionType)) {
            ServiceRequest request = new ServiceRequest(DataType.BODY);
            request.addParam("serviceType", "1");
            request.addParam("amount", data.getAmount());

            PaymentApi.getInstance().preTrade(request, preTradeCallback);

            return;
        }

        // "2" reuses the request stored in TradingData and adds type, box UDID and amount. Any
        // exception, such as a null device info, reaches preTradeCallback as a failure with an
        // empty code. Other values send nothing.
        if (TextUtils.equals("2", preConditionType)) {
            try {
                ServiceRequest request = data.getSdkPreTradeParams();
                request.addParam("type", type);
                request.addParam("boxId", data.getDeviceInfo().getDevUdid());
                request.addParam("amount", data.getAmount());
                PaymentApi.getInstance().sdkPreTrade(request, preTradeCallback);
            } catch (Exception e) {
                e.printStackTrace();
                preTradeCallback.onPreTradeFail("", e.getMessage());
            }
        }
    }

    abstract void readDeviceInfo();

    /**
     * Requires deviceInfo and the randomNum from getRandom; the result goes to deviceAuthCallback.
     */
    protected void authDevice(DeviceAuthMacResponse authDeviceInfo) {
        ServiceRequest params = new ServiceRequest(DataType.BODY);
        params.addParam("deviceId", this.deviceInfo.getDevUdid());
        params.addParam("randomNum", this.randomNum);
        params.addParam("authFlag", "Auto");
        params.addParam("desMessage", authDeviceInfo.getMacResult());
        params.addParam("version", this.deviceInfo.getAppEdition());
        Log.d("CMD_BOX_DEVICE_AUTH: params = " + params);
        PaymentApi.getInstance().deviceAuth(params, deviceAuthCallback);
    }

    /**
     * Used by reverseTrade to report the attempt number before it is incremented.
     */
    private void notifyStatus(int status) {
        if (this.statusReporter != null) {
            this.statusReporter.onStatus(status);
        }

    }

    protected void dispatchEvent(BoxStatus status) {
        notifyState(status, null);
    }

    /**
     * Calls each registered listener in turn on the caller's thread; dispatchEvent is this call
     * with null data.
     */
    protected void notifyState(BoxStatus status, JSONObject data) {
        synchronized (listeners2) {
            for (BoxResultCallback callback : listeners2) {
                callback.onResult(status, data);
            }
        }
    }

    /**
     * Adding a listener already present does nothing, so each is called once per event.
     */
    public void addListener(BoxResultCallback listener) {
        synchronized (listeners2) {
            if (!listeners2.contains(listener)) {
                listeners2.add(listener);
            }
        }
    }

    abstract void sendCommand(String key);

    abstract void register(String workKey, String checkValue);

    abstract void startReadCard(String orderNo, String random, short tradeType, String amount);

    /**
     * payFrom must be non-null. Anything other than "pay_repeal" that TradingData.isNormalTrading
     * accepts goes to preTrade; the rest sends message 4141, whatever the app code.
     */
    protected void startPay(TradingData data) {
        String payFrom = data.getTradePayFromSource();
        Log.d("pay from is:" + payFrom);
        if (payFrom == null) {
            throw new IllegalArgumentException("payfrom source is null");
        } else {
            if (!TextUtils.equals(payFrom, "pay_repeal") && TradingData.isNormalTrading(data.getTradePayFromSource())) {
                preTrade(data);
            } else {
                if (isConvenientCode(data.getAppCode())) {
                    sendMessage(4141);
                } else {
                    sendMessage(4141);
                }
            }
        }
    }

    /**
     * PNG is lossless, so the quality of 100 is ignored; the size passed is the compressed byte
     * count. Without a signature image, message 4158 is sent instead of an upload.
     */
    protected void uploadSignature(ImageUploadRequestCallback callback, int serviceType) {
        Bitmap signImg = this.tradingData.getSignatureImg();
        if (signImg != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            signImg.compress(Bitmap.CompressFormat.PNG, 100, output);
            int size = output.size();
            InputStream input = new ByteArrayInputStream(output.toByteArray());
            RequestSender.uploadImage(input, size, callback, serviceType);
        } else {
            sendMessage(4158);
        }

    }

    protected void prepareOrder(String orderNo) {
        // The cache entry is written before the empty check, so even an empty order number is
        // recorded; a cache failure is only printed.
        try {
            ACache aCache = ACache.get(BoxSessionManager.getInstance().getContext());
            aCache.put("ORDER_NO_INFO", "readCard:" + orderNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(orderNo)) {
            throw new IllegalArgumentException("orderNo is null");
        }
        // An order number already in tradingData is kept; the argument fills it only when none is
        // set.
        if (tradingData.getOrderNo() == null) {
            tradingData.setOrderNo(orderNo);
        }
        String amountStr = tradingData.getAmount();
        // Util.getTradeRandom() must return at least 18 characters; characters 12 to 17 form the
        // six-character random.
        String random = Util.getTradeRandom().substring(12, 18);
        short type;
        // A non-numeric tradeType throws NumberFormatException, a subclass of
        // IllegalArgumentException, which payOrder catches; a null tradeType sends type 1.
        if (tradingData.getTradeType() != null) {
            int tradeType = Integer.valueOf(tradingData.getTradeType());
            type = CashBoxUtils.convertTradeTypeForBox(tradeType);
        } else {
            type = 1;
        }
        startReadCard(orderNo, random, type, amountStr);
    }

    abstract void onReadCard();

    /**
     * Sends message 4142 with the code wrapped as a resultCode entry, the same shape generateOrder
     * builds for "cashbox-101".
     */
    protected void notifyResultCode(String resultCode) {
        JSONObject data = new JSONObject();
        try {
            data.put("resultCode", resultCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage(4142, data);
    }

    abstract void queryState();

    public abstract boolean isRunning();

    abstract void startPinEntry();

    abstract void requestPin();

    abstract void sendFailure(String data);

    public void removeListener(BoxResultCallback listener) {
        synchronized (listeners2) {
            if (listeners2.contains(listener)) {
                listeners2.remove(listener);
            }
        }
    }

    public abstract BoxStatus getBoxStatus();

    /**
     * Sends message 4110 through abort and dispatches BOX_CANCEL to listeners directly.
     */
    public void cancel() {
        abort();
        dispatchEvent(BoxStatus.BOX_CANCEL);
    }

    public void notifyCancelled() {
        sendMessage(4165);
    }

    public void abort() {
        sendMessage(4110);
    }

    public void terminate() {
        quit();
    }

    /**
     * Returns null only when tradingData is null.
     */
    public Map<String, String> getTradingParams() {
        return tradingData != null ? tradingData.getTradingParams() : null;
    }

    public TradingData getTradingData() {
        return tradingData;
    }

    /**
     * These four app codes select the form-based randoms request in generateOrder.
     */
    private boolean isConvenientCode(String appCode) {
        return "1001003".equals(appCode) || "1001055".equals(appCode) || "1001002".equals(appCode)
                || "1001001".equals(appCode);
    }

    protected void getRandom() {
        EventReporter.recordTiming("device_auth", "getRandom");

        // Stored before sendCommand so authDevice later sends the same eight characters.
        this.randomNum = Util.generateRandomString(8);
        sendCommand(randomNum);
    }

    protected void generateOrder() {
        // Same mapping as preTrade: "3" or "4" give "3", anything else gives "4".
        String type = "3";
        if (!TextUtils.equals(tradingData.getTradeType(), "3") && !TextUtils.equals(tradingData.getTradeType(), "4")) {
            type = "4";
        }

        String amount = null;
        String boxId = null;
        // boxId and amount come from the session's current box, not from this machine's
        // tradingData; with no current box both stay null.
        BoxApi currentBox = BoxSessionManager.getInstance().getCurrentBox();
        if (currentBox != null) {
            boxId = currentBox.getSerial();
            amount = currentBox.getTradingData().getAmount();
        }
        // Convenient app codes post a form request for box randoms and skip the amount check
        // below.
        if (isConvenientCode(tradingData.getAppCode())) {
            ServiceRequest params = new ServiceRequest(DataType.FORM);
            params.addParam("boxId", boxId);
            params.addParam("appCode", tradingData.getAppCode());
            params.addParam("source", tradingData.getBoxRandomsSource());
            RequestSender.request("convenient/getBoxRandoms.htm", params, new ConvenientRandomsHandler(this));
            return;
        }

        // A null or empty amount reports cashbox-101 through message 4142 instead of requesting an
        // order.
        if (TextUtils.isEmpty(amount)) {
            Log.e("amount is null");
            JSONObject responseData = new JSONObject();
            try {
                responseData.put("resultCode", "cashbox-101");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendMessage(4142, responseData);
        } else {
            ServiceRequest request = new ServiceRequest(DataType.BODY);
            request.addParam("type", type);
            request.addParam("boxId", boxId);
            request.addParam("amount", amount);
            RequestSender.request("CASHBOX_PAYMENT_GENERATE_ORDER_INFO", request, new GenerateOrderHandler(this));
        }
    }

    /**
     * An IllegalArgumentException from prepareOrder, including an empty order number or a
     * non-numeric trade type, becomes message 4142 with no data.
     */
    protected void payOrder() {
        String orderNo = tradingData.getOrderNo();
        try {
            prepareOrder(orderNo);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            sendMessage(4142);
        }
    }

    /**
     * Records the request time as an order_paying event, then sends the payment through
     * tradingData with tradingCallback.
     */
    protected void trade() {
        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("payOrderReqTime", String.valueOf(System.currentTimeMillis()));
        EventReporter.recordEvent("order_paying", extraData);

        Log.e("--- trading ----");
        tradingData.trading(tradingCallback, 70000);
    }

    /**
     * With retryCount 0, it sets tradeType "1" to "2" and any other to "4", calls restDes3msg and
     * sends the reversal. It then reports 0 and leaves retryCount at 1. A later call instead
     * reports event code 1075 to statusReporter.
     */
    protected void reverseTrade() {
        if (retryCount < 1) {
            HashMap<String, String> extraData = new HashMap<>();
            extraData.put("reversalReqTime", String.valueOf(System.currentTimeMillis()));
            EventReporter.recordEvent("order_paying", extraData);
            Log.d("reversal transaction");

            TagRecord card = tradingData.getICCard();
            // A null card is skipped; otherwise its tag data is replaced by the EmvDataFilter
            // result before the reversal is sent.
            if (card != null) {
                card.setTag(EmvDataFilter.filterEmvTags(card.getTag()));
                tradingData.setICCard(card);
            }

            if (TextUtils.equals(tradingData.getTradeType(), "1")) {
                tradingData.setTradeType("2");
            } else {
                tradingData.setTradeType("4");
            }
            tradingData.restDes3msg();
            tradingData.trading(reversalCallback, 20000);
            this.notifyStatus(retryCount);
            retryCount++;
        } else {
            String rc = String.valueOf(1075);
            if (this.statusReporter != null) {
                statusReporter.onEvent(rc, rc);
            }
        }
    }

}
