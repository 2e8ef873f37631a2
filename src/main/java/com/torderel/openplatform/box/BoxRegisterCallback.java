/*
 * Single callback that starts a card read from an order number, a random string, a trade type and
 * an amount.
 */
package com.torderel.openplatform.box;

public interface BoxRegisterCallback {
    void startReadCard(String orderNo, String random, short tradeType, String amount);
}
