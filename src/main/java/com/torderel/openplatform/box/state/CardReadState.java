/*
 * State entered once the card is read. Entering starts payment with the machine's shared
 * tradingData. Message 4143 is taken only when a PIN is set and no wrong-password retry is
 * pending, and it is then dispatched as BOX_PASSWORD_INPUTED.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;

import com.torderel.openplatform.box.BoxStatus;

/**
 * 已读卡(IC卡已在盒子上输入密码)，开始支付
 */
class CardReadState extends BoxBaseState {
    final IcBoxStateMachine device;

    CardReadState(IcBoxStateMachine device) {
        this.device = device;
    }

    @Override
    public void onEnter() {
        device.startPay(device.tradingData);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 密码已在盒子上输入
        if (msg.what == 4143 && device.tradingData.getPin() != null
                && !device.tradingData.isWrongPasswordAndTryAgain()) {
            device.dispatchEvent(BoxStatus.BOX_PASSWORD_INPUTED);
            return true;
        }
        return false;
    }
}
