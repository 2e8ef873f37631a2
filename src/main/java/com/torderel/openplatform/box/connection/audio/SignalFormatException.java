/*
 * Subtype of SignalException that adds nothing beyond its message.
 */
package com.torderel.openplatform.box.connection.audio;

public class SignalFormatException extends SignalException {
    public SignalFormatException(String message) {
        super(message);
    }
}
