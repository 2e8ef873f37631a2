/*
 * Subtype of SignalException that adds nothing beyond its message.
 */
package com.torderel.openplatform.box.connection.audio;

public class SignalStateException extends SignalException {
    public SignalStateException(String message) {
        super(message);
    }
}
