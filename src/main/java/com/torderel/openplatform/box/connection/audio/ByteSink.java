/*
 * Receives decoded bytes, one at a time.
 */
package com.torderel.openplatform.box.connection.audio;

public interface ByteSink {
    void writeByte(byte value);
}
