/*
 * Active once a card has been read, as a child of the swipe-wait state. It reports pre-trade
 * success or failure, encrypts and stores a plain PIN sent by the app, and requests the PIN again.
 * Messages it returns false for go to SwipeWaitState and then further up.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;

import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.util.EncodeUtil;
import com.torderel.openplatform.util.Log;
import com.torderel.openplatform.util.PinUtil;
import com.torderel.openplatform.util.RSAUtil;
import com.torderel.openplatform.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正在付款
 */
class PaymentState extends BoxBaseState {
    final BoxStateMachine machine;

    PaymentState(BoxStateMachine boxStateMachine) {
        machine = boxStateMachine;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean retValue = true;
        switch (msg.what) {
            // Consumed with no action, so it does not reach the parent states.
            case 4155:
                // 用户取消交易
                break;
            case 4141:
                String msgStr = msg.getData().getString("remark");
                String data = msg.getData().getString("DATA");
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("remark", msgStr);
                    jObj.put("DATA", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                machine.notifyState(BoxStatus.BOX_PRETRADE_SUCSUS, jObj);
                break;
            case 4144:
                machine.dispatchEvent(BoxStatus.BOX_PASSWORD_INPUTED);
                // password input has finished, encrypt the plain pin and store it
                String pinValue = (String) msg.obj;
                // The plain PIN goes through PinUtil.dealPin, is RSA-encrypted with the key from
                // Util.getRsaPubKey using PKCS#1 padding, and is hex-encoded before it is stored.
                // BOX_PASSWORD_INPUTED is dispatched before this step.
                String enPin = EncodeUtil.bytesToHexString(RSAUtil.encryptByPublicKey(EncodeUtil.hexStringToByte(Util.getRsaPubKey()), PinUtil.dealPin(pinValue.getBytes()), RSAUtil.PADDING.PKCS1Padding));

                machine.tradingData.setPin(enPin);

                Log.d("MSG_GET_PASSWORD: pin data is " + enPin);

                machine.tradingData.setICCard(null);

                break;
            case 4142:
                JSONObject joData = new JSONObject();
                try {
                    // Only a String obj becomes resultCode. Because this state consumes 4142,
                    // SwipeWaitState's re-auth check on "447" is not reached while paying.
                    if (msg.obj != null && msg.obj instanceof String) {
                        joData.put("resultCode", msg.obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                machine.notifyState(BoxStatus.BOX_PRETRADE_FAIL, joData);
                break;
            case 4143:
                machine.dispatchEvent(BoxStatus.BOX_PASSWORD_INPUTING);

                // On a wrong-password retry the payment is started again before the PIN is
                // requested.
                if (machine.tradingData.isWrongPasswordAndTryAgain()) {
                    machine.startPay(machine.tradingData);
                }

                machine.requestPin();
                break;
            default:
                retValue = false;
                break;
        }

        return retValue;
    }

}
