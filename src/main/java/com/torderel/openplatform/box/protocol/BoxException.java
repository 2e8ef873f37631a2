/*
 * Checked base exception that the other box protocol exceptions extend.
 */
package com.torderel.openplatform.box.protocol;

public class BoxException extends Exception {
    public BoxException(String msg) {
        super(msg);
    }
}
