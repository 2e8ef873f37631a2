/*
 * State of IcBoxStateMachine that consumes only message 4136. It switches the machine to
 * tradingState, dispatches BOX_ICCARD_GET55DOMAIN and passes the trading amount to sendIcAmount.
 * Every other message returns false.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;

import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.util.Log;

/**
 * IC卡清除冲正状态
 */

class ICCardClearReversalState extends BoxBaseState {

    final IcBoxStateMachine device;

    ICCardClearReversalState(IcBoxStateMachine device) {
        this.device = device;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean flag = true;

        switch (msg.what) {
            // 读到IC卡之后
            case 4136:
                Log.d("in IC Card clear Reversal Info State: get 55 domain");
                device.transitionTo(device.tradingState);
                device.dispatchEvent(BoxStatus.BOX_ICCARD_GET55DOMAIN);
                device.sendIcAmount(device.tradingData.getAmount());
                break;
            default:
                flag = false;
                break;
        }
        return flag;
    }
}
