/*
 * Same PIN handling as Box600StateMachine, plus a constructor log. The box returns the PIN already
 * encrypted, and storePin and handleTlv copy it into tradingData and announce
 * BOX_PASSWORD_INPUTED. requestPin and startPinEntry delegate to the BoxSecurityListener.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;

import com.torderel.openplatform.box.BaseBox;
import com.torderel.openplatform.box.BoxOperationListener;
import com.torderel.openplatform.box.BoxRegisterCallback;
import com.torderel.openplatform.box.BoxSecurityListener;
import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.box.protocol.PinpadResponse;
import com.torderel.openplatform.tlv.TlvEntry;
import com.torderel.openplatform.util.Log;

public class Box602StateMachine extends IcBoxStateMachine {

    private BaseBox box;
    private BoxSecurityListener tradeHandler;

    public Box602StateMachine(String name, BaseBox box, BoxRegisterCallback connector, BoxOperationListener paymentHelper, BoxSecurityListener tradeHandler) {
        super(name, box, connector, paymentHelper);
        Log.v("P02BoxStateMachine init.");
        this.box = box;
        this.tradeHandler = tradeHandler;
    }

    @Override
    protected void storePin(Message msg) {

        // password input has finished, store the encrypted pin data

        PinpadResponse pinpadResponse = (PinpadResponse) msg.obj;

        Log.d("get encrypted pin " + pinpadResponse.getData());
        // Stored as received: unlike SixDigitPinStateMachine, no RSA step is applied here.
        tradingData.setPin(pinpadResponse.getData());
        dispatchEvent(BoxStatus.BOX_PASSWORD_INPUTED);
    }

    @Override
    protected void handleTlv(TlvEntry entry) {
        if (entry != null) {
            tradingData.setPin(entry.getValue());
            dispatchEvent(BoxStatus.BOX_PASSWORD_INPUTED);
        } else {
            // For a null entry it posts 4155 to this machine instead of dispatching
            // BOX_PASSWORD_INPUTED, and the pin in tradingData is left unchanged.
            sendMessage(4155);
        }
    }

    @Override
    void requestPin() {
        tradeHandler.onReset();
    }

    @Override
    void startPinEntry() {
        // onCardData receives only the order number.
        String orderNo = tradingData.getOrderNo();

        tradeHandler.onCardData(orderNo);
    }
}
