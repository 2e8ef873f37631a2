/*
 * Checked exception that carries only a message.
 */
package com.torderel.openplatform.box.connection.audio;

public class SignalException extends Exception {
    public SignalException(String message) {
        super(message);
    }
}
