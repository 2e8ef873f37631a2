/*
 * One tracked frame: its bytes, the session, type and cmd values that an acknowledgement must
 * match, and the number of retries left.
 */
package com.torderel.openplatform.box;

public class PendingWrite {
    final RetryingBoxWriter owner;

    byte[] data;
    int session;
    int type;
    int cmd;
    int retriesLeft;

    public PendingWrite(RetryingBoxWriter paramRetryingBoxWriter) {
        owner = paramRetryingBoxWriter;
    }
}
