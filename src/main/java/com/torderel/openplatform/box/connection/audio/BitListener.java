package com.torderel.openplatform.box.connection.audio;

/**
 * Takes demodulated bits one call at a time, one call per zero or one.
 */
public interface BitListener {
    void onZeroBit();
    void onOneBit();
}
