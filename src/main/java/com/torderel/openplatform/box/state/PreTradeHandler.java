/*
 * Relays the pre-trade result. Success sends 4141 with remark and DATA in its Bundle, and failure
 * sends 4142 with the result code.
 */
package com.torderel.openplatform.box.state;

import android.os.Bundle;
import android.os.Message;

import com.torderel.openplatform.network.callback.PreTradeCallback;

/**
 * 预交易结果
 */
class PreTradeHandler implements PreTradeCallback {
    final TradingStateMachine machine;

    PreTradeHandler(TradingStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public void onPreTradeSuc(String orderNo, String randomNum, String remark, String data) {
        // Stored in the shared tradingData before 4141 is sent, so they are already set when that
        // message is handled.
        machine.tradingData.setOrderNo(orderNo);
        machine.tradingData.setRandomNum(randomNum);
        Message msg = machine.obtainMessage(4141);
        Bundle bundle = new Bundle();
        bundle.putString("remark", remark);
        bundle.putString("DATA", data);
        msg.setData(bundle);
        machine.sendMessage(msg);
    }

    @Override
    public void onPreTradeFail(String resultCode, String description) {
        machine.sendMessage(4142, resultCode);
    }
}
