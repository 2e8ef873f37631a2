/*
 * Registered stage, where the app starts trades. It creates or reuses an order, moves to
 * paymentState when a magnetic card is read, and runs a two-attempt signature upload before
 * trading. It also resets or cancels the trade on request. onEnter and onExit clear the pending
 * order and the active flag, so each stay starts without them. Unhandled messages go up to
 * authorizingState, then connectedState, then idleState.
 */
package com.torderel.openplatform.box.state;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import com.torderel.openplatform.box.BoxCallbackListener;
import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.box.protocol.CardInfoResponse;
import com.torderel.openplatform.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * 等待刷卡
 */
class SwipeWaitState extends BoxBaseState {
    final BoxStateMachine machine;
    /**
     * Signature upload attempt: 0 before the first upload, 1 after the first has started, 2 after
     * the retry.
     */
    private int pinTimerStage = 0;
    /**
     * Set by the first 4146 after entering, so a second 4146 in the same stay is rejected.
     */
    private boolean tradingActive;
    /**
     * Order number taken from 4164; while it is set, a new 4128 reuses it instead of generating
     * another order.
     */
    private String pendingOrderNo;

    SwipeWaitState(BoxStateMachine boxStateMachine) {
        machine = boxStateMachine;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        boolean retValue = true;
        switch (msg.what) {
            // Queries the box and drops the pending order, then falls through into the 4110 reset
            // below.
            case 4165:
                if (machine.box != null) {
                    machine.box.queryInfo();
                }
                this.pendingOrderNo = null;
                //取消交易流水号, fall through
            case 4110:
                machine.transitionTo(machine.tradingState);
                machine.tradingData.resetTrading();
                break;
            case 4111:
                machine.dispatchEvent(BoxStatus.BOX_CONNECTD);
                break;
            case 4112:
                Log.d("Box Disconnected in Registed State.");
                machine.dispatchEvent(BoxStatus.BOX_DISCONNECTED);
                machine.transitionTo(machine.connectFailState);
                break;
            case 4113:
                machine.dispatchEvent(BoxStatus.BOX_GET_DEVICE_INFO_SUC);
                break;
            // 请求交易
            case 4128:
                machine.dispatchEvent(BoxStatus.BOX_SWIPING_CARD);
                machine.userModel = machine.boxManager.getUserModel();
                machine.retryCount = 0;
                machine.tradingData.setPaymentMethod("2");
                machine.tradingData.setWrongPasswordAndTryAgain(false);
                Log.v("msg payment model = " + machine.tradingData);
                // Example: a first 4128 with no pending order calls generateOrder. Once 4164 has
                // stored an order, a later 4128 re-posts 4164 with it, which calls prepareOrder
                // again.
                if (TextUtils.isEmpty(this.pendingOrderNo)) {
                    machine.generateOrder();
                } else {
                    machine.sendMessage(4164, this.pendingOrderNo);
                }
                break;
            case 4129:
                Log.d("is ICCard, it's impossible.");
                break;

            case 4130:
                Log.d("Get Is Magnetic card msg.");
                machine.transitionTo(machine.paymentState);
                CardInfoResponse cardInfo = (CardInfoResponse) msg.obj;

                machine.authInfo = cardInfo;

                machine.tradingData.setTrack(cardInfo.getTrackCipherText());

                // Only the first six and last four digits are kept; 123456 and 7890 give
                // "123456******7890".
                String cardNo = cardInfo.getCardFirst6() + "******" + cardInfo.getCardLast4();
                machine.tradingData.setCardNo(cardNo);

                machine.startPay(machine.tradingData);

                break;
            case 4131:
                machine.dispatchEvent(BoxStatus.BOX_SWIPECARD_FAIL);
                break;
            case 4142:
                JSONObject joData;
                if (msg.obj != null && msg.obj instanceof JSONObject) {
                    joData = (JSONObject) msg.obj;
                } else {
                    joData = new JSONObject();
                }
                String resultCode = joData.optString("resultCode");
                // Only resultCode "447" sends the machine back to authorizingState. A missing code
                // reads as an empty string, so it only notifies failure.
                if (TextUtils.equals("447", resultCode)) {
                    // 重新进行鉴权
                    machine.transitionTo(machine.authorizingState);
                }
                machine.notifyState(BoxStatus.BOX_PRETRADE_FAIL, joData);
                break;

            // Consumed so that they do not reach idleState's unhandled-message log.
            case 4133:
            case 4134:
                break;
            case 4132:
                Log.d("Cancel trading.");
                machine.transitionTo(machine.tradingState);
                machine.cancel();
                break;
            case 4157:
                // First signature upload attempt; a 4159 reply triggers one retry.
                this.pinTimerStage = 1;
                machine.uploadSignature(machine.signatureUploadCallback, 7000);
                break;
            case 4159:
                // Trace: 4146 sets stage 0 and posts 4157, which sets stage 1. The first 4159 sets
                // stage 2 and retries with 14000, and the second 4159 finds stage 2 and calls
                // trade(). A 4159 at stage 0 also goes straight to trade().
                if (this.pinTimerStage == 1) {
                    this.pinTimerStage = 2;
                    machine.uploadSignature(machine.signatureUploadCallback, 14000);
                } else {
                    // 两次上传签名都失败，如同没有签名图片一样继续交易
                    machine.trade();
                }
                break;
            case 4145:
                Bitmap bitmap = (Bitmap) msg.obj;
                machine.tradingData.setSignatureImg(bitmap);
                break;
            case 4153: {
                machine.dispatchEvent(BoxStatus.BOX_DOWNGRADE_TRADING);
                machine.payOrder();
            }
            break;
            case 4158:
            case 4160:
                machine.trade();
                break;
            case 4163:
                Log.e("needn't upgrade work key,because that it is work for 603");
                machine.notifyResultCode("box-50439");
                break;
            case 4146:
                if (!this.tradingActive) {
                    this.tradingActive = true;
                    machine.statusReporter = (BoxCallbackListener) msg.obj;
                    this.pinTimerStage = 0;
                    machine.sendMessage(4157);
                } else {
                    Log.e("is already in trading state");
                }
                break;
            case 4164:
                if (msg.obj != null && msg.obj instanceof String) {
                    this.pendingOrderNo = (String) msg.obj;
                    machine.prepareOrder(this.pendingOrderNo);
                } else {
                    Log.e("OrderNo is NUll");
                }
                break;
            case 4154: {
                Map<String, Object> tradingParams = (Map<String, Object>) msg.obj;
                // The plain password is removed from the map before the rest is merged into
                // tradingData. It is sent separately as 4144, which PaymentState encrypts.
                if (tradingParams.containsKey("password_plain_txt")) {
                    String password = (String) tradingParams.get("password_plain_txt");
                    tradingParams.remove("password_plain_txt");
                    machine.sendMessage(4144, password);
                }
                machine.tradingData.addAddtionalTradingParams(tradingParams);
            }
            break;
            default:
                retValue = false;
                break;
        }

        return retValue;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        this.pendingOrderNo = null;
        this.tradingActive = false;
    }

    @Override
    public void onExit() {
        super.onExit();
        this.pendingOrderNo = null;
        this.tradingActive = false;
    }
}
