/*
 * Routes the framework State callbacks to onEnter, onExit and handleMessage, so subclasses
 * override only the hooks they need. handleMessage's result tells the machine whether the message
 * was handled.
 */
package com.torderel.openplatform.box.state;

import android.os.Message;

import com.android.internal.util.State;

/**
 * 状态基类
 */
abstract class BoxBaseState extends State {

    @Override
    public void enter() {
        onEnter();
    }

    @Override
    public void exit() {
        onExit();
    }

    @Override
    public boolean processMessage(Message msg) {
        return handleMessage(msg);
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public abstract boolean handleMessage(Message msg);
}
