/*
 * Four callbacks, one each for an operation's start, error message, info string and finish.
 */
package com.torderel.openplatform.box;

public interface BoxOperationListener {
    void onStart();

    void onError(String errorMessage);

    void onInfo(String info);

    void onFinish();
}
