/*
 * BoxException subtype carrying only its message, distinguishable when caught.
 */
package com.torderel.openplatform.box.protocol;

public class BoxResponseException extends BoxException {
        public BoxResponseException(String msg) {
                super(msg);
        }
}
