/*
 * One step of the frame decoder, fed one byte at a time.
 */
package com.torderel.openplatform.box.connection.audio;

public interface DecoderState {

    void reset();

    void process(byte b) throws SignalFormatException;

}
