/*
 * Adds to the pre-trade response a string for the third-party merchant and a long discount amount,
 * both held in fields with plain accessors.
 */
package com.torderel.openplatform.model;

import com.torderel.openplatform.network.model.PreTradeResponse;

public class SDKPreTradeResponse extends PreTradeResponse{
    private String callBackResult; // 回传三方商户的参数
    private long discountAmount; //优惠

    public String getCallBackResult() {
        return callBackResult;
    }

    public long getDiscountAmount() {
        return discountAmount;
    }

    public void setCallBackResult(String callBackResult) {
        this.callBackResult = callBackResult;
    }

    public void setDiscountAmount(long discountAmount) {
        this.discountAmount = discountAmount;
    }
}
