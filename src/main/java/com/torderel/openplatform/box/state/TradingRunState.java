/*
 * Handles box messages while the machine waits for a card to be swiped or inserted. An inserted IC
 * card moves to the reversal-clearing state. A magnetic card moves to the card-read state with its
 * track and masked number stored. IC field 55 data leads to PIN entry. Card-read failures,
 * fallback trades and PIN-entry starts are handled here too; other messages return false.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;

import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.box.protocol.CardInfoResponse;
import com.torderel.openplatform.box.protocol.ICCardResponse;
import com.torderel.openplatform.util.Log;

/**
 * 等待刷卡/插卡
 */
class TradingRunState extends BoxBaseState {
    final IcBoxStateMachine device;

    TradingRunState(IcBoxStateMachine device) {
        this.device = device;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 插入IC卡
            case 4129:
                // The card is read before the transition, and the next state is the one that
                // clears an earlier reversal.
                device.onReadCard();
                device.transitionTo(device.icCardClearReversalState);
                break;
            case 4130:
                Log.d("Get Is Magnetic card msg.");
                CardInfoResponse cardInfo = (CardInfoResponse) msg.obj;
                // Only the first 6 and last 4 digits are kept in the card number: "622848" and
                // "0018" give "622848******0018".
                device.authInfo = cardInfo;
                device.tradingData.setTrack(cardInfo.getTrackCipherText());
                device.tradingData.setCardNo(cardInfo.getCardFirst6() + "******" + cardInfo.getCardLast4());
                device.transitionTo(device.cardReadState);
                break;
            // 55域数据
            case 4136:
                // Only data that parses moves the machine to PIN entry; on failure the state stays
                // as it is and waits for the next message.
                if (device.parseIcData(((ICCardResponse) msg.obj).getData())) {
                    device.transitionTo(device.pinState);
                    device.startPinEntry();
                }
                break;
            // IC数据缺失，按读卡失败处理
            case 4147:
            // Reports the swipe failure but stays in this state, so the card can be read again.
            case 4131:
                device.dispatchEvent(BoxStatus.BOX_SWIPECARD_FAIL);
                break;
            // Consumed with no action, so it does not reach the default branch.
            case 4133:
                break;
            case 4153:
                // Fallback trade: the event is sent, then the order is paid directly.
                device.dispatchEvent(BoxStatus.BOX_DOWNGRADE_TRADING);
                device.payOrder();
                break;
            // 开始输入密码
            case 4143:
                device.dispatchEvent(BoxStatus.BOX_PASSWORD_INPUTING);
                // After a wrong PIN, payment is started again with the current trading data before
                // PIN entry restarts.
                if (device.tradingData.isWrongPasswordAndTryAgain()) {
                    device.startPay(device.tradingData);
                }
                device.startPinEntry();
                break;
            default:
                return false;
        }
        return true;
    }
}
