/*
 * Receives the result of a randoms request for a TradingStateMachine; both the success and the
 * failure callbacks return without acting on the values they get.
 */
package com.torderel.openplatform.box.state;

import com.torderel.openplatform.network.callback.GetRandomsCallback;

/**
 * 获取随机数结果（未使用）
 */
class RandomsHandler implements GetRandomsCallback {
    final TradingStateMachine machine;

    RandomsHandler(TradingStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public void onGetRandomsSuc(String randomNum, String orderSerialRandom, int bindedNum, int bindMaxNum) {
    }

    @Override
    public void onGetRandomsFail(String description, String errorCode, String error) {
    }
}
