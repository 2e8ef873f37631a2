/*
 * Receives the signature image upload result: a success stores the returned image URL in the
 * trading data and sends 4160, and each kind of failure sends 4159, which RegisteredState turns
 * into a retry or a trade without an image.
 */
package com.torderel.openplatform.box.state;

import com.torderel.openplatform.network.callback.ImageUploadRequestCallback;
import com.torderel.openplatform.network.model.ImageUploadResponse;

/**
 * 签名上传结果
 */
class SignatureUploadHandler extends ImageUploadRequestCallback {
    final TradingStateMachine machine;

    SignatureUploadHandler(TradingStateMachine machine) {
        this.machine = machine;
    }

    @Override
    public void onSuccess(ImageUploadResponse response) {
        machine.tradingData.setImgUrl(response.getImgUrl());
        machine.sendMessage(4160);
    }

    @Override
    public void onFailed(ImageUploadResponse response) {
        machine.sendMessage(4159);
    }

    @Override
    public void onLoginTimeOut(ImageUploadResponse response) {
        machine.sendMessage(4159);
    }

    @Override
    public void onException(int resultCode, String resultDesc) {
        machine.sendMessage(4159);
    }
}
