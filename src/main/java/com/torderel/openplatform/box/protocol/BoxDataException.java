/*
 * BoxException subtype that adds nothing beyond its own catchable type.
 */
package com.torderel.openplatform.box.protocol;

public class BoxDataException extends BoxException {
    public BoxDataException(String msg) {
        super(msg);
    }
}
