/*
 * PIN handling for boxes whose PIN is typed on the phone. storePin accepts a six-character plain
 * PIN, encrypts it and stores it in tradingData. The hooks for card reading, PIN entry, failure
 * and state queries forward to the register callback, the operation listener, the security
 * listener or the box.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;

import com.torderel.openplatform.box.BaseBox;
import com.torderel.openplatform.box.BoxOperationListener;
import com.torderel.openplatform.box.BoxRegisterCallback;
import com.torderel.openplatform.box.BoxSecurityListener;
import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.tlv.TlvEntry;
import com.torderel.openplatform.util.EncodeUtil;
import com.torderel.openplatform.util.PinUtil;
import com.torderel.openplatform.util.RSAUtil;
import com.torderel.openplatform.util.Util;

public class SixDigitPinStateMachine extends IcBoxStateMachine {

    private BaseBox box;
    private BoxRegisterCallback connector;
    private BoxOperationListener paymentHelper;
    private BoxSecurityListener tradeHandler;

    public SixDigitPinStateMachine(String name, BaseBox box, BoxRegisterCallback connector, BoxOperationListener paymentHelper, BoxSecurityListener tradeHandler) {
        super(name, box, connector, paymentHelper);
        this.box = box;
        this.connector = connector;
        this.paymentHelper = paymentHelper;
        this.tradeHandler = tradeHandler;
    }

    @Override
    protected void storePin(Message msg) {

        // password input has finished, encrypt the six-digit pin and store it
        if (!(msg.obj instanceof String)) {
            // Any non-String obj, null included, ends here with no event and no pin stored.
            return; // 盒子返回的PIN块(E2 13)：这类盒子的密码在手机上输入
        }
        String pinValue = (String) msg.obj;
        // Only exactly six characters pass. "123456" is processed by PinUtil.dealPin,
        // RSA-encrypted with PKCS#1 padding and hex-encoded, while "12345" or "1234567" makes the
        // machine post 4155 to itself instead.
        if (pinValue != null && pinValue.length() == 6) {
            String enPin = EncodeUtil.bytesToHexString(RSAUtil.encryptByPublicKey(EncodeUtil.hexStringToByte(Util.getRsaPubKey()), PinUtil.dealPin(pinValue.getBytes()), RSAUtil.PADDING.PKCS1Padding));
            tradingData.setPin(enPin);
            dispatchEvent(BoxStatus.BOX_PASSWORD_INPUTED);
        } else {
            sendMessage(4155);
        }
    }

    @Override
    protected void handleTlv(TlvEntry entry) {
        //unuseful
    }

    @Override
    void startReadCard(String orderNo, String random, short tradeType, String amount) {
        connector.startReadCard(orderNo, random, tradeType, amount);
    }

    /**
     * Resets the security listener, then announces that a password is needed.
     */
    @Override
    void requestPin() {
        tradeHandler.onReset();
        dispatchEvent(BoxStatus.BOX_PASSWORD_NEED_ATTACH_PASSWD);
    }

    @Override
    void sendFailure(String errorMsg) {
        paymentHelper.onError(errorMsg);
    }

    /**
     * Gives the same announcement as requestPin, after passing the order number to onCardData.
     */
    @Override
    void startPinEntry() {
        String orderNo = tradingData.getOrderNo();

        tradeHandler.onCardData(orderNo);
        dispatchEvent(BoxStatus.BOX_PASSWORD_NEED_ATTACH_PASSWD);
    }

    @Override
    void onReadCard() {
        paymentHelper.onStart();
    }


    @Override
    void queryState() {
        box.queryInfo();
    }
}
