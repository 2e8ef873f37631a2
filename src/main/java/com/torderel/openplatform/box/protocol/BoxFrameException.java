/*
 * BoxException subtype carrying only a message, for catching by type.
 */
package com.torderel.openplatform.box.protocol;

public class BoxFrameException extends BoxException {
        public BoxFrameException(String msg) {
                super(msg);
        }
}
