/*
 * Initial state of the machine, a child of the default state. It turns 4109 into a
 * BOX_CONNECT_FAIL event without changing state.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;

import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.util.Log;

class DisconnectedState extends BoxBaseState {

    final IcBoxStateMachine stateMachine;

    DisconnectedState(IcBoxStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public void enter() {
        Log.d("enter DisConnected State.");
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4109:
                Log.d("box connect fail");
                stateMachine.dispatchEvent(BoxStatus.BOX_CONNECT_FAIL);
                break;
            default:
                // Every other code is passed up to the default state, which handles the connect
                // and disconnect codes.
                return false;
        }
        return true;
    }
}
