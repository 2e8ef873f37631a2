/*
 * State of IcBoxStateMachine that waits for card data and PIN entry. Message 4136 decodes the card
 * reply's TLV data into tradingData and hands tag 99 to handleTlv. 4144 stores a PIN through
 * storePin, and 4155 dispatches BOX_PASSWORD_INPUTED. Both 4136 and 4155 move to cardReadState;
 * other codes return false.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;

import com.torderel.openplatform.emv.TagRecord;
import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.box.protocol.ICCardResponse;
import com.torderel.openplatform.tlv.TlvCodec;
import com.torderel.openplatform.tlv.TlvEntry;
import com.torderel.openplatform.util.Log;

import java.util.Map;

/**
 * 等待密码输入状态
 */

class PasswordInputState extends BoxBaseState {
    final IcBoxStateMachine device;

    PasswordInputState(IcBoxStateMachine device) {
        this.device = device;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean flag = true;

        switch (msg.what) {
            //收到卡信息之后
            case 4136:
                // msg.obj must be an ICCardResponse; its hex data is decoded into entries looked
                // up by tag strings such as "5f34".
                ICCardResponse icCardResponse = (ICCardResponse) msg.obj;
                Log.d("password input state");

                Map<String, TlvEntry> tlvMap = TlvCodec.decode(icCardResponse.getData());
                TlvEntry serialEntry = tlvMap.get("5f34");
                // Tag 57 must be present, since its value is read without a null check; tag 99
                // goes to handleTlv as found, null if absent.
                TlvEntry trackEntry = tlvMap.get("57");
                TlvEntry tlvData99 = tlvMap.get("99");
                TagRecord icCard = device.tradingData.getICCard();
                Log.d("icCard = " + icCard + " panSerial = " + serialEntry);

                // 卡序列号(5f34)可选，没有时不填
                if (serialEntry != null) {
                    icCard.setValue(serialEntry.getValue());
                }
                // The card record from tradingData is updated and stored back before the track is
                // set.
                device.tradingData.setICCard(icCard);
                device.tradingData.setTrack(trackEntry.getValue());
                device.handleTlv(tlvData99);

                device.transitionTo(device.cardReadState);
                break;
            case 4144:
                device.storePin(msg);
                break;
            case 4155:
                device.dispatchEvent(BoxStatus.BOX_PASSWORD_INPUTED);
                device.transitionTo(device.cardReadState);
                break;
            default:
                flag = false;
                break;
        }
        return flag;
    }
}
