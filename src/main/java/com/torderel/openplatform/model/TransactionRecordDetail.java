/*
 * Serializable data holder for one transaction record's details: batch, voucher and order numbers,
 * amount, card, merchant and terminal, settlement, location, third-party QR payment identifiers
 * and a list of goods. Every field has a plain getter and setter with no validation, so an object
 * is built with the no-arg constructor and then filled field by field. paymentMethod is a plain
 * int that callers compare against the two QR code constants declared at the top. The goods list
 * is written along with the record, so its element type is Serializable too.
 */
package com.torderel.openplatform.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TransactionRecordDetail implements Serializable {

    /**
     * 支付宝扫码支付
     */
    public static final int PAYMENT_METHOD_ALIPAY_QRCODE = 4;

    /**
     * 微信扫码支付
     */
    public static final int PAYMENT_METHOD_WEIPAY_QRCODE = 5;

    /**
     * A fixed version id keeps previously serialized records readable after compatible field
     * changes. Changing it makes old streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private int tradeType;
    private String batchNo; // 批次号
    private String voucherNo; // 凭证号(票据号)
    private String orderNo; // 订单号
    private String tradeTime; // 交易时间
    /**
     * Held as a bare int with no scale or currency stored alongside it. It is returned exactly as
     * it was set.
     */
    private int amount;// 交易金额
    private String cardNo;// 卡号
    private String authNo;// 授权码
    /**
     * No status constants are defined in this class, so the meaning of each value comes from
     * whoever fills the record.
     */
    private int tradeStatus;// 交易状态
    private String merchantNo;// 商户号
    private String merchantName;// 商户名
    private String terminalNo;// 终端号
    private String operatorNo;// 操作员号
    private String referNo;
    private String bankName;// 银行
    private String bankCode;// 银行代码
    private String issuer;
    private String acquirer;// 收单机构
    private String latitude;// 地理纬度
    private String longitude;// 地理经度
    /**
     * Kept separately from orderNo. Neither is derived from the other here.
     */
    private String orderId;
    private String memberName;
    private int memoStatus;
    private String memo;

    /**
     * settleFlag and settlementCycle are plain ints, and no constants here define their values.
     */
    private int settleFlag;
    private int settlementCycle;
    private String errorCode;

    /**
     * 预计清算时间
     */
    private String estimateClearTime;

    /**
     * 支付方式
     */
    private int paymentMethod;

    /**
     * 第三方扫码支付的订单号
     */
    private String outTradeNo;

    /**
     * 支付宝支付订单号
     */
    private String alipayOrderNo;

    /**
     * 支付宝买家帐号
     */
    private String alipayBuyerEmail;

    /**
     * 微信支付订单号
     */
    private String weixinOrderNo;

    /**
     * 微信设备号
     */
    private String weixinDeviceInfo;

    /**
     * Stored as given, with no format check.
     */
    private String signUrl;

    /**
     * Declared as the concrete ArrayList, which is Serializable, so the list can be written with
     * the record. It stays null until setGoodsInfo is called.
     */
    private ArrayList<GoodsInfo> goodsInfo;
    private String estimateSettleTime;
    private String delayReason;

    /**
     * Leaves all object fields null and all ints 0. A paymentMethod of 0 therefore matches neither
     * QR code constant until it is set.
     */
    public TransactionRecordDetail() {

    }

    /**
     * Being static, it holds no reference to an outer record. It is package-private, so code
     * outside this package can receive the list from getGoodsInfo but cannot name the element
     * type. It declares no serialVersionUID, so its id is computed from the class shape and
     * changes if its fields change.
     */
    static class GoodsInfo implements Serializable {
        private String goodsName;
        private String goodsPicUrl;
        private String price;
        private String quantity;

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsPicUrl() {
            return goodsPicUrl;
        }

        /**
         * Price and quantity stay strings. No arithmetic is done on them in this class.
         */
        public String getPrice() {
            return price;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setGoodsPicUrl(String goodsPicUrl) {
            this.goodsPicUrl = goodsPicUrl;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

    }

    public String getAcquirer() {
        return this.acquirer;
    }

    public String getAlipayBuyerEmail() {
        return alipayBuyerEmail;
    }

    public String getAlipayOrderNo() {
        return alipayOrderNo;
    }

    /**
     * Returns the stored int unchanged. Any unit conversion for display happens elsewhere.
     */
    public int getAmount() {
        return this.amount;
    }

    public String getAuthNo() {
        return this.authNo;
    }

    public String getBankCode() {
        return this.bankCode;
    }

    public String getBankName() {
        return this.bankName;
    }

    public String getBatchNo() {
        return this.batchNo;
    }

    public String getCardNo() {
        return this.cardNo;
    }


    public String getDelayReason() {
        return delayReason;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getEstimateClearTime() {
        return estimateClearTime;
    }

    public String getEstimateSettleTime() {
        return estimateSettleTime;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this record. It may
     * be null.
     */
    public ArrayList<GoodsInfo> getGoodsInfo() {
        return goodsInfo;
    }

    public String getIssuer() {
        return this.issuer;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getMemberName() {
        return this.memberName;
    }

    public String getMemo() {
        return this.memo;
    }

    public int getMemoStatus() {
        return this.memoStatus;
    }

    public String getMerchantName() {
        return this.merchantName;
    }

    public String getMerchantNo() {
        return this.merchantNo;
    }

    public String getOperatorNo() {
        return this.operatorNo;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    /**
     * 取得第三方扫码支付的订单号
     */
    public String getOutTradeNo() {
        return outTradeNo;
    }

    /**
     * Compare against PAYMENT_METHOD_ALIPAY_QRCODE (4) or PAYMENT_METHOD_WEIPAY_QRCODE (5). Other
     * values pass through untouched.
     */
    public int getPaymentMethod() {
        return paymentMethod;
    }

    public String getReferNo() {
        return this.referNo;
    }

    public int getSettleFlag() {
        return this.settleFlag;
    }

    public int getSettlementCycle() {
        return this.settlementCycle;
    }

    public String getSignUrl() {
        return this.signUrl;
    }

    public String getTerminalNo() {
        return this.terminalNo;
    }

    public int getTradeStatus() {
        return this.tradeStatus;
    }

    public String getTradeTime() {
        return this.tradeTime;
    }

    public int getTradeType() {
        return this.tradeType;
    }

    public String getVoucherNo() {
        return this.voucherNo;
    }

    public String getWeixinDeviceInfo() {
        return weixinDeviceInfo;
    }

    public String getWeixinOrderNo() {
        return weixinOrderNo;
    }

    public void setAcquirer(String acquirer) {
        this.acquirer = acquirer;
    }

    public void setAlipayBuyerEmail(String alipayBuyerEmail) {
        this.alipayBuyerEmail = alipayBuyerEmail;
    }

    public void setAlipayOrderNo(String alipayOrderNo) {
        this.alipayOrderNo = alipayOrderNo;
    }

    /**
     * No range check is done, so zero or negative amounts are stored as given.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAuthNo(String authNo) {
        this.authNo = authNo;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setDelayReason(String delayReason) {
        this.delayReason = delayReason;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setEstimateClearTime(String estimateClearTime) {
        this.estimateClearTime = estimateClearTime;
    }

    public void setEstimateSettleTime(String estimateSettleTime) {
        this.estimateSettleTime = estimateSettleTime;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up in this record.
     */
    public void setGoodsInfo(ArrayList<GoodsInfo> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMemoStatus(int memoStatus) {
        this.memoStatus = memoStatus;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setOperatorNo(String operatorNo) {
        this.operatorNo = operatorNo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * 设置第三方扫码支付的订单号
     *
     * @param outTradeNo 订单号
     */
    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    /**
     * Accepts any int, not only the two QR code constants.
     */
    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setReferNo(String referNo) {
        this.referNo = referNo;
    }

    public void setSettleFlag(int settleFlag) {
        this.settleFlag = settleFlag;
    }

    public void setSettlementCycle(int settlementCycle) {
        this.settlementCycle = settlementCycle;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public void setWeixinDeviceInfo(String weixinDeviceInfo) {
        this.weixinDeviceInfo = weixinDeviceInfo;
    }

    public void setWeixinOrderNo(String weixinOrderNo) {
        this.weixinOrderNo = weixinOrderNo;
    }
}
