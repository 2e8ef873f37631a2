/*
 * Response model that wraps a single TransactionRecordDetail under orderDetail, with a plain
 * getter and setter; it is null until set.
 */
package com.torderel.openplatform.network.model;

import com.torderel.openplatform.model.TransactionRecordDetail;

public class TransactionDetailResponse extends BaseResponse{
    private TransactionRecordDetail orderDetail;

    public TransactionRecordDetail getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(TransactionRecordDetail orderDetail) {
        this.orderDetail = orderDetail;
    }
}
