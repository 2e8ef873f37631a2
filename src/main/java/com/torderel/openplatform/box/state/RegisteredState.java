/*
 * Handles box messages while a registered box waits for a trade, moving the shared
 * IcBoxStateMachine on to the order, trading, authorising or disconnected states. An order request
 * either generates a new order or reuses the pending order number. A customer-signature trade
 * first uploads the signature, retrying once with a longer limit, and then trades. onEnter clears
 * the pending order and the trading flag on every entry. Messages not listed return false and are
 * left to the machine.
 */
package com.torderel.openplatform.box.state;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import com.torderel.openplatform.box.BoxCallbackListener;
import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已注册状态，等待交易
 */
class RegisteredState extends BoxBaseState {
    final IcBoxStateMachine device;
    /**
     * Upload stage for the signature: 0 before any upload, 1 after the first try (7000 limit), 2
     * after the retry (14000 limit).
     */
    private int pinTimerStage = 0;
    /**
     * Set by the first 4146 and cleared only in onEnter, so a second start before the state is
     * re-entered is logged and dropped.
     */
    private boolean tradingActive;
    /**
     * Order number kept between requests so a repeated 4128 reuses it instead of generating a new
     * order; cleared on cancel (4165) and in onEnter.
     */
    private String pendingOrderNo;

    RegisteredState(IcBoxStateMachine device) {
        this.device = device;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Cancel: the box is asked for its info and the pending order is dropped, then the
            // 4110 steps below also run, because this case has no break.
            case 4165:
                device.box.queryInfo();
                this.pendingOrderNo = null;
                //取消交易流水号, fall through
            case 4110:
                // Re-entering this same state runs onEnter, which clears the pending order and
                // tradingActive along with the trading data reset below.
                device.transitionTo(device.registeredState);
                device.tradingData.resetTrading();
                break;
            case 4111:
                device.dispatchEvent(BoxStatus.BOX_CONNECTD);
                break;
            case 4112:
                Log.d("Box Disconnected in Registed State.");
                device.dispatchEvent(BoxStatus.BOX_DISCONNECTED);
                device.transitionTo(device.disconnectedState);
                break;
            // 请求交易
            case 4128:
                // The retry count and the wrong-password flag are reset so a new request does not
                // inherit them from an earlier trade; payment method "2" is set on every request.
                device.transitionTo(device.orderRequestState);
                device.dispatchEvent(BoxStatus.BOX_SWIPING_CARD);
                device.userModel = device.boxManager.getUserModel();
                device.retryCount = 0;
                device.tradingData.setPaymentMethod("2");
                device.tradingData.setWrongPasswordAndTryAgain(false);
                // With no pending order a new one is generated; otherwise the stored number is
                // sent back as a 4164, the message that prepares an existing order.
                if (TextUtils.isEmpty(this.pendingOrderNo)) {
                    device.generateOrder();
                } else {
                    device.sendMessage(4164, this.pendingOrderNo);
                }
                break;
            case 4164:
                // A non-String payload is only logged, and the state does not change.
                if (msg.obj instanceof String) {
                    this.pendingOrderNo = (String) msg.obj;
                    device.transitionTo(device.tradingState);
                    device.prepareOrder(this.pendingOrderNo);
                } else {
                    Log.e("OrderNo is NUll");
                }
                break;
            case 4141:
                // The JSONException is only printed, so the event is still sent with whichever of
                // remark and DATA were put before the error.
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("remark", msg.getData().getString("remark"));
                    jObj.put("DATA", msg.getData().getString("DATA"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                device.notifyState(BoxStatus.BOX_PRETRADE_SUCSUS, jObj);
                break;
            case 4142:
                // A JSONObject payload is used as is; a String becomes the resultCode of a new
                // object; any other payload gives an empty object, so no 447 match.
                JSONObject joData = msg.obj instanceof JSONObject ? (JSONObject) msg.obj : new JSONObject();
                try {
                    if (msg.obj instanceof String) {
                        joData.put("resultCode", msg.obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For resultCode "447" the machine moves to authorising first; the failure is
                // still reported in both cases.
                if (TextUtils.equals("447", joData.optString("resultCode"))) {
                    // 重新进行鉴权
                    device.transitionTo(device.authorizingState);
                }
                device.notifyState(BoxStatus.BOX_PRETRADE_FAIL, joData);
                break;
            case 4145:
                device.tradingData.setSignatureImg((Bitmap) msg.obj);
                break;
            case 4146:
                // Stores the caller's listener as the status reporter, resets the upload stage and
                // starts the first signature upload through 4157.
                if (!this.tradingActive) {
                    this.tradingActive = true;
                    device.statusReporter = (BoxCallbackListener) msg.obj;
                    this.pinTimerStage = 0;
                    device.sendMessage(4157);
                } else {
                    Log.e("is already in trading state");
                }
                break;
            case 4157:
                this.pinTimerStage = 1;
                device.uploadSignature(device.signatureUploadCallback, 7000);
                break;
            case 4159:
                // 4159 is what SignatureUploadHandler sends on any upload failure. First failure:
                // stage 1 becomes 2 and the upload is retried with 14000. Second failure: stage is
                // 2, so the trade goes on without an image.
                if (this.pinTimerStage == 1) {
                    this.pinTimerStage = 2;
                    device.uploadSignature(device.signatureUploadCallback, 14000);
                } else {
                    // 两次上传签名都失败，如同没有签名图片一样继续交易
                    device.trade();
                }
                break;
            // 4160 is what SignatureUploadHandler sends after storing the image URL; both cases go
            // straight to the trade.
            case 4158:
            case 4160:
                device.trade();
                break;
            case 4154: {
                Map<String, Object> tradingParams = (Map<String, Object>) msg.obj;
                // The plaintext password is removed from the map before the rest is merged, so it
                // is sent on as a 4144 and not kept among the trading params; removing it changes
                // the map that came in msg.obj.
                if (tradingParams.containsKey("password_plain_txt")) {
                    String password = (String) tradingParams.remove("password_plain_txt");
                    device.sendMessage(4144, password);
                }
                device.tradingData.addAddtionalTradingParams(tradingParams);
            }
            break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onEnter() {
        this.pendingOrderNo = null;
        this.tradingActive = false;
    }
}
