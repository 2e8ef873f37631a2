/*
 * State held while the order number is requested. It consumes no message and returns false for
 * each one.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;

/**
 * 获取交易流水号中，状态为交易中
 */
class OrderRequestState extends BoxBaseState {
    final IcBoxStateMachine device;

    OrderRequestState(IcBoxStateMachine device) {
        this.device = device;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
