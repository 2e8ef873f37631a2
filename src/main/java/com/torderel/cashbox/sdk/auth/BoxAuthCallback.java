/*
 * Lets a caller hear whether a box's authentication succeeded or failed.
 */
package com.torderel.cashbox.sdk.auth;

/**
 * 盒子认证回调
 */
public interface BoxAuthCallback {
    void onAuthSuccess();

    void onAuthFailed();
}
