/*
 * Root state of the box state machine. It handles connection, disconnection, low-power and
 * device-info codes that no descendant state consumed, and logs an error for any other code.
 * Because handleMessage returns true on every path, a message never goes further than this state.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;

import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.util.Log;

class DefaultState extends BoxBaseState {

    final IcBoxStateMachine stateMachine;

    DefaultState(IcBoxStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public void enter() {
        Log.d("enter DefaultState.");
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4113:
                Log.d("get device info response");
                break;
            case 4156:
                stateMachine.dispatchEvent(BoxStatus.BOX_LOW_POWER);
                break;
            case 4110:
                // Clears the shared trading data on the machine, the same object parseIcData fills
                // with card number and IC data.
                stateMachine.tradingData.resetTrading();
                break;
            case 4111:
                stateMachine.dispatchEvent(BoxStatus.BOX_CONNECTD);
                Log.d("connected, then transition to ConnectedState");
                stateMachine.transitionTo(stateMachine.connectedState);
                break;
            case 4112:
                Log.d("handle the MSG_BOX_DISCONNECTED");
                stateMachine.dispatchEvent(BoxStatus.BOX_DISCONNECTED);
                stateMachine.transitionTo(stateMachine.disconnectedState);
                break;
            case 4120:
                Log.d("device info get");
                stateMachine.transitionTo(stateMachine.connectedState);
                // The read is started after the transition is requested, so the 4113 response it
                // leads to is handled from connectedState, which stores the device info.
                stateMachine.readDeviceInfo();
                break;
            case 4166:
                // move to the wait state, then ask for the device info again
                stateMachine.transitionTo(stateMachine.firmwareUpdateState);
                // The queued 4120 is offered to the new state first and, if that state does not
                // consume it, to connectedState, whose 4120 case reads device info again.
                stateMachine.sendMessage(4120);
                break;
            default:
                Log.e("Error, Unhandled message " + msg);
                break;
        }
        return true;
    }
}
