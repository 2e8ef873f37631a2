/*
 * Root of the hierarchy: it handles connect, disconnect, device-info, reset and low-power messages
 * for whatever child state is active. It always returns true, so no message leaves the machine
 * unhandled, and anything unknown is logged as an error.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;

import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.util.Log;

/**
 * 空闲状态
 */
class IdleState extends BoxBaseState {
    final BoxStateMachine machine;

    IdleState(BoxStateMachine boxStateMachine) {
        machine = boxStateMachine;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4111:
                machine.dispatchEvent(BoxStatus.BOX_CONNECTD);
                machine.transitionTo(machine.connectedState);
                break;
            case 4112:
                Log.d("handle the MSG_BOX_DISCONNECTED");
                machine.dispatchEvent(BoxStatus.BOX_DISCONNECTED);
                machine.transitionTo(machine.connectFailState);
                break;
            case 4113:
                Log.d("get device info response");
                break;
            // Reached from connectFailState, this moves to connectedState and starts reading the
            // device info. The reply then arrives while connectedState is current and is handled
            // there.
            case 4120:
                Log.d("device info get");
                machine.transitionTo(machine.connectedState);
                machine.readDeviceInfo();
                break;
            case 4110:
                machine.tradingData.resetTrading();
                break;
            case 4156:
                machine.dispatchEvent(BoxStatus.BOX_LOW_POWER);
                break;

            default:
                Log.e("Error, Unhandled message " + msg);
                break;
        }
        return true;
    }

}
