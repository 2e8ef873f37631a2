/*
 * Abstract state machine for an IC card box. It links the connection, authentication, registration
 * and trading states into one tree, starts in the disconnected state, and gives those states the
 * box and callback operations they call. The states keep a back reference and read or write its
 * shared fields, such as deviceInfo, tradingData and boxManager, directly, so all of them work on
 * the same session data. It maps the current state to a BoxStatus, reports running only outside
 * the connection-level states, and parses IC card data into the trading data. Subclasses supply
 * PIN storage and TLV handling.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;

import com.android.internal.util.IState;

import com.google.gson.Gson;
import com.torderel.openplatform.emv.TagRecord;
import com.torderel.openplatform.event.EventReporter;
import com.torderel.openplatform.box.BaseBox;
import com.torderel.openplatform.box.BoxOperationListener;
import com.torderel.openplatform.box.BoxRegisterCallback;
import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.box.WorkKeyManager;
import com.torderel.openplatform.tlv.TlvCodec;
import com.torderel.openplatform.tlv.TlvEntry;
import com.torderel.openplatform.util.Log;
import com.torderel.openplatform.util.Util;

import java.util.Map;

public abstract class IcBoxStateMachine extends TradingStateMachine {

    BoxBaseState disconnectedState;
    BoxBaseState authorizingState;
    BoxBaseState firmwareUpdateState;
    BoxBaseState registeredState;

    BoxBaseState orderRequestState;
    BoxBaseState tradingState;
    BoxBaseState icCardClearReversalState;
    BoxBaseState pinState;
    BoxBaseState cardReadState;

    BaseBox box;
    BoxBaseState defaultState;
    BoxBaseState connectedState;
    private BoxOperationListener icCardIo;
    private BoxRegisterCallback commander;

    public IcBoxStateMachine(String tag, BaseBox baseBox, BoxRegisterCallback commander, BoxOperationListener icCardIo) {
        super(tag, baseBox);
        Log.d("---- after XXXBoxStateMachine init ---");
        box = baseBox;
        this.commander = commander;
        this.icCardIo = icCardIo;

        defaultState = new DefaultState(this);
        connectedState = new IcConnectedState(this);
        disconnectedState = new DisconnectedState(this);
        authorizingState = new IcAuthorizingState(this);
        registeredState = new RegisteredState(this);
        orderRequestState = new OrderRequestState(this);
        tradingState = new TradingRunState(this);
        icCardClearReversalState = new ICCardClearReversalState(this);
        pinState = new PasswordInputState(this);
        cardReadState = new CardReadState(this);
        firmwareUpdateState = new FirmwareUpdateState(this);


        // 状态关联
        addState(defaultState);
        // Tree built here: default over connected and disconnected; connected over authorizing and
        // firmware update; authorizing over registered; registered over order request, trading and
        // IC card clear reversal; trading over PIN input, which is over card read. A message a
        // state does not consume is offered to its parent, up to the default state, which consumes
        // all codes.
        addState(connectedState, defaultState);
        addState(disconnectedState, defaultState);

        addState(authorizingState, connectedState);
        addState(firmwareUpdateState, connectedState);

        addState(registeredState, authorizingState);

        addState(orderRequestState, registeredState);

        addState(tradingState,registeredState);
        addState(icCardClearReversalState,registeredState);
        addState(pinState, tradingState);
        addState(cardReadState, pinState);

        // The machine begins disconnected, where only 4109 is handled before other codes reach the
        // default state.
        setInitialState(disconnectedState);
        start();

    }


    /**
     * A null current state, as before start, and the five connection-level states count as idle;
     * the other six states count as running.
     */
    private boolean isIdleState(){
        IState state = getCurrentState();
        if(null == state ||
                state.equals(defaultState) ||
                    state.equals(connectedState)||
                state.equals(disconnectedState) ||
                        state.equals(authorizingState) ||
                        state.equals(firmwareUpdateState)){
            return true;
        }else{
            return false;
        }
    }


    /**
     * Returns false after posting 4147 when the data fails checkString, is left empty once a 01 or
     * 02 prefix is removed, or has no 5a entry. On success it fills tradingData with the card
     * number, its masked form, a TagRecord and the TLV string passed to set55DomainStr.
     */
    final boolean parseIcData(String IcData) {
        // 4147: IC data is missing
        if (!Util.checkString(IcData)) {
            sendMessage(4147);
            return false;
        }
        String flag = getFlag(IcData);
        // Only a leading 01 or 02 is stripped before decoding; any other first two characters stay
        // part of the TLV data.
        if (flag.equals("01") || flag.equals("02")) {
            IcData = IcData.substring(2, IcData.length());
        }
        if (!Util.checkString(IcData)) {
            sendMessage(4147);
            return false;
        }
        Map<String,TlvEntry> map = TlvCodec.decode(IcData);
        TlvEntry entry= map.get("5a");
        // 没有卡号(5a)，同样视为IC数据缺失
        if (entry == null) {
            sendMessage(4147);
            return false;
        }
        // tlv9f10 is the data from the fifth character on, with every occurrence of the 5a value
        // removed; the TagRecord is built from it.
        String tlv9f10 = IcData.substring(4).replace(entry.getValue(), "");
        String bankCardNo = entry.getValue();
        // A single trailing lowercase f is dropped from the value, e.g. 6222021234567890123f
        // becomes 6222021234567890123.
        if (bankCardNo.substring(bankCardNo.length() - 1,bankCardNo.length()).equals("f")){
            bankCardNo = bankCardNo.substring(0,bankCardNo.length() - 1);
        }
        tradingData.setBankCardNo(bankCardNo);
        String maskBankCardNo = Util.getMastkBankCardNumber(bankCardNo);
        tradingData.setCardNo(maskBankCardNo);
        TagRecord icRecord = new TagRecord(tlv9f10,null,"2");
        tradingData.setICCard(icRecord);
        tradingData.set55DomainStr(IcData);
        return true;
    }




    /**
     * The device id is captured when the request starts, so the callback matches the server's list
     * against this device even if deviceInfo is replaced while the request runs.
     */
    final void requestWorkKey() {
        final String deviceId = deviceInfo.getDevUdid();
        WorkKeyManager.getInstance().requestWorkKey(deviceId, new WorkKeyCallback(this, deviceId));
    }

    @Override
    void readDeviceInfo() {
        Log.d("P60XBoxStateMachine get Box info");
        EventReporter.recordTiming("device_auth", "readBox");
        box.readDeviceInfo();
    }

    @Override
    public boolean isRunning(){
        return isIdleState()?false:true;
    }

    abstract void storePin(Message msg);

    /**
     * Default and a null state give NONE, and trading and order request give BOX_TRADING;
     * registered, firmware update, clear reversal, PIN input and card read all fall through to
     * BOX_REGISTGERED.
     */
    @Override
    public BoxStatus getBoxStatus() {
        IState state = getCurrentState();
        if (null == state || state.equals(defaultState)) {
            return BoxStatus.NONE;
        } else if (state.equals(connectedState)) {
            return BoxStatus.BOX_CONNECTD;
        } else if (state.equals(authorizingState)) {
            return BoxStatus.BOX_AUTHENNING;
        } else if (state.equals(disconnectedState)) {
            return BoxStatus.BOX_DISCONNECTED;
        }else if(state.equals(tradingState) || state.equals(orderRequestState)){
            return BoxStatus.BOX_TRADING;
        }
        return BoxStatus.BOX_REGISTGERED;
    }

    @Override
    void sendCommand(String commandStr) {
        box.sendCommand(commandStr);
    }

    @Override
    void register(String key, String checkValue) {
        // A null key or check value skips the box and posts 4125, so the states proceed as if
        // registration succeeded.
        if (key == null || checkValue == null) {
            Log.d("######## get wkMk & tmkIndex is null, Box is maybe 603BOX, send registered msg.###### ");
            sendMessage(4125);
        } else {
            EventReporter.recordTiming("device_auth", "deviceRegist");
            box.register(key, checkValue);
        }
    }

    @Override
    void startReadCard(String orderNo, String random, short tradeType, String amount) {
        commander.startReadCard(orderNo, random, tradeType, amount);
    }

    @Override
    void sendFailure(String error) {
        // A null error is dropped without calling the listener.
        if (error != null) {
            icCardIo.onError(error);
        }
    }

    @Override
    void onReadCard() {
        icCardIo.onStart();
    }

    @Override
    void queryState() {
        if (icCardIo != null) {
            icCardIo.onFinish();
        } else {
            Log.e("mIcCardIo is null");
        }
    }

    protected void sendIcAmount(String amount) {
        icCardIo.onInfo(amount);
    }

    /**
     * Keys the entry by its own tag, so a later entry with the same tag replaces the earlier one;
     * a null entry is logged with a stack trace and gives false.
     */
    private boolean putTlv(Map<String, TlvEntry> map, TlvEntry tlvObj) {
        if (tlvObj != null) {
            map.put(tlvObj.getTag(), tlvObj);
            return true;
        } else {
            Log.e("tlv is null", new Throwable("exception....."));
            return false;
        }
    }

    /**
     * The string must have at least two characters, or substring throws.
     */
    private String getFlag(String icData) {
        return icData.substring(0, 2);
    }

    private void logTlvMap(Map<String, TlvEntry> tlvMap) {
        String strTlvMap = new Gson().toJson(tlvMap);
        Log.d(strTlvMap);
    }

    abstract void handleTlv(TlvEntry tlvObj);
}
