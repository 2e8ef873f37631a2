/*
 * Two callbacks: one carries a card-data string and the other signals a reset.
 */
package com.torderel.openplatform.box;

public interface BoxSecurityListener {
    void onCardData(String data);

    void onReset();
}
