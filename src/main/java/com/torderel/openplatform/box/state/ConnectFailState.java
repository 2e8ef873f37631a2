/*
 * Waiting state after a lost or failed connection. It reports BOX_CONNECT_FAIL for 4109 and passes
 * every other message to idleState, which moves to connectedState on 4111 or 4120.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;

import com.torderel.openplatform.box.BoxStatus;
import com.torderel.openplatform.util.Log;

/**
 * 连接失败
 */
class ConnectFailState extends BoxBaseState {
    final BoxStateMachine machine;

    ConnectFailState(BoxStateMachine boxStateMachine) {
        machine = boxStateMachine;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean retValue = true;
        switch (msg.what) {
            case 4109:
                Log.d("box connect fail");
                machine.dispatchEvent(BoxStatus.BOX_CONNECT_FAIL);
                break;
            default:
                retValue = false;
                break;
        }
        return retValue;
    }

}
