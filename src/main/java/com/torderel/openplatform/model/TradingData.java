/*
 * Holds one transaction. String parameters are keyed by server field names, alongside the card,
 * PIN, track, signature and device details gathered while the transaction runs. A static factory,
 * filled with six trading services when the class loads, turns an instance into request JSON and
 * sends it. getDes3msg encrypts that JSON with the session work key and caches both the ciphertext
 * and its MD5 digest. Any parameter change therefore needs restDes3msg or resetTrading before the
 * next read.
 */
package com.torderel.openplatform.model;

import android.graphics.Bitmap;

import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.protocol.DeviceInfoResponse;
import com.torderel.openplatform.emv.TagRecord;
import com.torderel.openplatform.network.callback.HttpRequestCallbackInterface;
import com.torderel.openplatform.network.okhttp.DataType;
import com.torderel.openplatform.network.okhttp.ServiceRequest;
import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.CryptUtil;
import com.torderel.openplatform.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Des:一笔交易的数据. 交易参数(商户传入的extras和交易过程中得到的值)按接口字段名保存,
 * 交易报文由注册的交易服务生成, 用工作密钥(wk16)做3DES加密(des3msg)和MD5校验(mac).
 */
public class TradingData {

    /**
     * Shared by all instances. The static block finishes registration before any trading or
     * getDes3msg call can reach it.
     */
    private static final ServiceTradingFactory serviceTradingFactory = new ServiceTradingFactory();

    static {
        serviceTradingFactory.registerTradingService(new NormalPaymentService());
        serviceTradingFactory.registerTradingService(new SDKPaymentService());
        serviceTradingFactory.registerTradingService(new QueryBalanceService());
        serviceTradingFactory.registerTradingService(new PhoneRechargeService());
        serviceTradingFactory.registerTradingService(new CreditRepaymentService());
        serviceTradingFactory.registerTradingService(new SuperTransferService());
    }

    /**
     * put never stores a null; it removes the key instead, so a cleared value and a missing key
     * read the same.
     */
    private final Map<String, String> tradingParams = new HashMap<>();
    private DeviceInfoResponse deviceInfo;
    private TagRecord icCard;
    private Bitmap signatureImg;
    private String pin;
    private String track;
    private String bankCardNo;
    private String domain55Str;
    private boolean wrongPasswordAndTryAgain;
    private String des3msg;
    private String mac;

    /** 便民业务(余额查询, 手机充值, 信用卡还款, 转账)以外的交易 */
    public static boolean isNormalTrading(String source) {
        // True only for a non-null source that is not exactly 1001001, 1001002, 1001003 or
        // 1001055. matches needs the whole string, so "10010011" counts as normal and null does
        // not.
        return source != null && !source.matches("100100[123]|1001055");
    }

    /**
     * Hands this instance, the callback and the timeout to the shared factory.
     */
    public void trading(HttpRequestCallbackInterface callback, int timeout) {
        serviceTradingFactory.trading(callback, this, timeout);
    }

    public String getDes3msg() {
        // Built once and cached. If an exception occurs, both fields stay null and the next call
        // tries again. A null work key also ends up in the catch and yields null.
        if (des3msg == null) {
            String workKey = BoxSessionManager.getInstance().getWorkKey16();
            try {
                // The work key's UTF-8 bytes are cut or zero-padded to 24, then bytes 0-7 are
                // copied over 16-23, giving a K1 K2 K1 3DES key. For a 16-character key, bytes
                // 0-15 stay and 16-23 repeat 0-7.
                byte[] key = Arrays.copyOf(workKey.getBytes("UTF-8"), 24);
                System.arraycopy(key, 0, key, 16, 8);
                Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
                // The factory decides which fields go into the JSON, so the ciphertext reflects
                // the parameters as they stand at this moment.
                String json = serviceTradingFactory.getJsonObj(this).toString();
                des3msg = ByteUtils.byteArray2HexString(cipher.doFinal(json.getBytes("UTF-8")));
                // The digest covers the lowercase hex ciphertext followed by the raw work key, so
                // changing either one changes mac.
                mac = CryptUtil.encryptToMD5(des3msg + workKey);
            } catch (Exception e) {
                Log.e("des3msg failed", e);
            }
        }
        return des3msg;
    }

    public String getMac() {
        // mac is only assigned inside getDes3msg, so this call fills it on first use. If
        // encryption failed, mac stays null.
        getDes3msg();
        return mac;
    }

    /**
     * Drops both cached values so the next getDes3msg rebuilds them from the current parameters.
     */
    public void restDes3msg() {
        des3msg = null;
        mac = null;
    }

    /**
     * Clears all per-transaction data, including the cached ciphertext. deviceInfo is left as it
     * is.
     */
    public void resetTrading() {
        tradingParams.clear();
        icCard = null;
        signatureImg = null;
        pin = null;
        track = null;
        bankCardNo = null;
        domain55Str = null;
        wrongPasswordAndTryAgain = false;
        restDes3msg();
    }

    public Map<String, String> getTradingParams() {
        return tradingParams;
    }

    /**
     * Returns the same live map as getTradingParams, so a change made through either one shows in
     * both.
     */
    public Map<String, String> getAdditionalTradingParams() {
        return tradingParams;
    }

    public String getAdditionalTradingParams(String key) {
        return tradingParams.get(key);
    }

    /**
     * Each value is stored as String.valueOf(value), and a null value removes its key instead of
     * storing "null". A null map throws NullPointerException.
     */
    public void addAddtionalTradingParams(Map<String, ?> params) {
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            put(entry.getKey(), entry.getValue() != null ? String.valueOf(entry.getValue()) : null);
        }
    }

    private void put(String key, String value) {
        if (value != null) {
            tradingParams.put(key, value);
        } else {
            tradingParams.remove(key);
        }
    }

    /**
     * Reads appCode and outTradeNo from the parameter map when called, not when they were set.
     */
    public ServiceRequest getSdkPreTradeParams() {
        ServiceRequest request = new ServiceRequest(DataType.BODY);
        request.addParam("appCode", getAppCode());
        request.addParam("outTradeNo", getParterOrderNo());
        return request;
    }

    /**
     * True once setICCard has stored a non-null record; resetTrading clears it.
     */
    public boolean isICCardTrading() {
        return icCard != null;
    }

    public TagRecord getICCard() {
        return icCard;
    }

    public void setICCard(TagRecord icCard) {
        this.icCard = icCard;
    }

    public DeviceInfoResponse getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfoResponse deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public Bitmap getSignatureImg() {
        return signatureImg;
    }

    public void setSignatureImg(Bitmap signatureImg) {
        this.signatureImg = signatureImg;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void set55DomainStr(String domain55Str) {
        this.domain55Str = domain55Str;
    }

    public boolean isWrongPasswordAndTryAgain() {
        return wrongPasswordAndTryAgain;
    }

    public void setWrongPasswordAndTryAgain(boolean wrongPasswordAndTryAgain) {
        this.wrongPasswordAndTryAgain = wrongPasswordAndTryAgain;
    }

    /**
     * The typed accessors below use fixed keys in tradingParams, and some keys differ from the
     * method name: getImgUrl uses imageUrl, getParterOrderNo uses outTradeNo, getIsWechatLife uses
     * isiwf. Setters go through put, so passing null removes the key.
     */
    public String getTradeType() { return tradingParams.get("tradeType"); }

    public void setTradeType(String tradeType) { put("tradeType", tradeType); }

    public String getCardNo() { return tradingParams.get("cardNo"); }

    public void setCardNo(String cardNo) { put("cardNo", cardNo); }

    public String getPaymentMethod() { return tradingParams.get("paymentMethod"); }

    public void setPaymentMethod(String paymentMethod) { put("paymentMethod", paymentMethod); }

    public String getOrderNo() { return tradingParams.get("orderNo"); }

    public void setOrderNo(String orderNo) { put("orderNo", orderNo); }

    public String getRandomNum() { return tradingParams.get("randomNum"); }

    public void setRandomNum(String randomNum) { put("randomNum", randomNum); }

    public String getImgUrl() { return tradingParams.get("imageUrl"); }

    public void setImgUrl(String imgUrl) { put("imageUrl", imgUrl); }

    public String getAppCode() { return tradingParams.get("appCode"); }

    public String getAmount() { return tradingParams.get("amount"); }

    public String getParterOrderNo() { return tradingParams.get("outTradeNo"); }

    public String getTradePayFromSource() { return tradingParams.get("trade_pay_from"); }

    public String getBoxRandomsSource() { return tradingParams.get("source"); }

    public String getSettlementType() { return tradingParams.get("settleType"); }

    public String getIsWechatLife() { return tradingParams.get("isiwf"); }

    public String getTrackBatchNo() { return tradingParams.get("trackBatchNo"); }

    public String getPinBatchNo() { return tradingParams.get("pinBatchNo"); }

    public String getPublicIndexNo() { return tradingParams.get("publicIndexNo"); }

    public String getLongitude() { return tradingParams.get("longitude"); }

    public String getLatitude() { return tradingParams.get("latitude"); }

    public String getUserID() { return tradingParams.get("userId"); }

    public String getOrderSerial() { return tradingParams.get("orderSerialRandom"); }

    public String getBoxRandomNum() { return tradingParams.get("boxRandomNum"); }

    public String getPayMoney() { return tradingParams.get("payMoney"); }

    public String getProMoney() { return tradingParams.get("proMoney"); }

    public String getFee() { return tradingParams.get("fee"); }

    public String getCardNum() { return tradingParams.get("cardNum"); }

    public String getMerId() { return tradingParams.get("merId"); }

    public String getMobile() { return tradingParams.get("mobile"); }

    public String getPayer() { return tradingParams.get("payer"); }

    public String getPayerMobile() { return tradingParams.get("payerMobile"); }

    public String getPayerIdType() { return tradingParams.get("payerIdType"); }

    public String getPayerId() { return tradingParams.get("payerId"); }

    public String getCardHolder() { return tradingParams.get("cardholder"); }
}
