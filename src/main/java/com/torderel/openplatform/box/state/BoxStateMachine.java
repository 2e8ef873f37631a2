/*
 * Builds the box connection and trading state machine on Android's hierarchical StateMachine,
 * where a message a child does not handle passes to its parent. The states nest idle > connected >
 * authorizing > trading > payment, with connectFail under idle beside connected. Every state is
 * created and added before start() at the end of the constructor. The hook methods forward to the
 * box or the register callback, or do nothing.
 */
package com.torderel.openplatform.box.state;

import com.android.internal.util.IState;

import com.torderel.openplatform.event.EventReporter;
import com.torderel.openplatform.box.BaseBox;
import com.torderel.openplatform.box.BoxRegisterCallback;
import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.util.Log;

public class BoxStateMachine extends TradingStateMachine {

    BaseBox box;

    private BoxRegisterCallback connector;

    private BoxBaseState idleState;
    BoxBaseState connectedState;
    BoxBaseState connectFailState;
    BoxBaseState authorizingState;
    BoxBaseState tradingState;
    BoxBaseState paymentState;

    public BoxStateMachine(String name, BaseBox baseBox, BoxRegisterCallback connector) {
        super(name, baseBox);
        this.box = baseBox;
        this.connector = connector;

        idleState = new IdleState(this);
        connectedState = new ConnectedState(this);
        connectFailState = new ConnectFailState(this);
        authorizingState = new AuthorizingState(this);
        // The trading stage is a SwipeWaitState. isRunning and getBoxStatus treat it and
        // paymentState as the registered, running stage.
        tradingState = new SwipeWaitState(this);
        paymentState = new PaymentState(this);

        addState(idleState);
        addState(connectedState, idleState);
        addState(connectFailState, idleState);
        addState(authorizingState, connectedState);
        addState(tradingState, authorizingState);
        addState(paymentState, tradingState);

        // Because the machine starts in connectFailState, which only handles 4109, the first
        // connect message is handled by its parent idleState.
        setInitialState(connectFailState);

        start();
    }

    @Override
    void readDeviceInfo() {
        EventReporter.recordTiming("device_auth", "readBox");
        box.readDeviceInfo();

    }

    @Override
    void sendCommand(String command) {
        box.sendCommand(command);
    }

    @Override
    void register(String workKey, String checkValue) {
        Log.d("P603 box need not register");

    }

    @Override
    void startReadCard(String orderNo, String random, short tradeType, String amount) {
        connector.startReadCard(orderNo, random, tradeType, amount);
    }

    @Override
    void requestPin() {
        // Here PIN entry is only announced as needing a password; no listener is called.
        dispatchEvent(BoxStatus.BOX_PASSWORD_NEED_ATTACH_PASSWD);
    }

    @Override
    void queryState() {
    }

    @Override
    void onReadCard() {

    }

    @Override
    void startPinEntry() {
    }

    @Override
    void sendFailure(String code) {

    }

    @Override
    public boolean isRunning() {
        IState state = getCurrentState();
        // True only in tradingState or its child paymentState.
        return state != null && (state.equals(tradingState) || state.equals(paymentState));
    }

    @Override
    public BoxStatus getBoxStatus() {
        IState state = getCurrentState();
        if (state == null) {
            return BoxStatus.NONE;
        }
        // idle and connectFail give NONE, connected gives BOX_CONNECTD and authorizing gives
        // BOX_AUTHENNING. Any other state, meaning trading or payment, gives BOX_REGISTGERED.
        return state.equals(idleState) ? BoxStatus.NONE : state.equals(connectedState) ? BoxStatus.BOX_CONNECTD : state.equals(authorizingState) ? BoxStatus.BOX_AUTHENNING : state.equals(connectFailState) ? BoxStatus.NONE : BoxStatus.BOX_REGISTGERED;
    }

}
