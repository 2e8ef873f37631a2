/*
 * BoxException subtype with a fixed message and no constructor argument.
 */
package com.torderel.openplatform.box.protocol;

public class NullFrameException extends BoxException {
    public NullFrameException() {
        super("frame data is null");
    }
}
