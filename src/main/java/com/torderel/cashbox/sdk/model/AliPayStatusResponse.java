/*
 * Holds the reply to a collection-result query on top of BaseResponse, with getters and setters
 * that store and return each field unchanged.
 */
package com.torderel.cashbox.sdk.model;

import com.torderel.openplatform.network.model.BaseResponse;

/**
 * 类的介绍： 查询支付宝收款结果的 Model
 */

public class AliPayStatusResponse extends BaseResponse {

    private String orderNo;
    private String promotionRemark;
    private String tradeNo;
    /**
     * A primitive int, so it reads 0 until setTradeStatus runs; this class gives no meaning to any
     * status code.
     */
    private int tradeStatus;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPromotionRemark() {
        return promotionRemark;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPromotionRemark(String promotionRemark) {
        this.promotionRemark = promotionRemark;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }
}
