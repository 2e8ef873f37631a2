/*
 * Maps command, sub-command, status and payload to a BoxResponse; the parsers here return null for
 * frames they don't handle.
 */
package com.torderel.openplatform.box.protocol;

public interface ResponseParser {
    BoxResponse parse(int cmd, int subCmd, int status, byte[] data);
}
