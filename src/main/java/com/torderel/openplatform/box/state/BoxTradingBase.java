/*
 * Common StateMachine parent for box trading flows, named through the constructor.
 */
package com.torderel.openplatform.box.state;

import com.android.internal.util.StateMachine;

/**
 * 交易状态机基类
 */
public abstract class BoxTradingBase extends StateMachine {

    protected BoxTradingBase(String name) {
        super(name);
    }
}
