/*
 * Checks the parity of the bit count held by a byte decoder.
 */
package com.torderel.openplatform.box.connection.audio;

public interface ParityChecker {

    void reset();

    void checkEvenParity() throws SignalStateException;

    void checkOddParity() throws SignalStateException;

}
