/*
 * Supplies tuning values for sending and decoding audio, such as the lead-in and trail bit counts
 * the dispatcher reads.
 */
package com.torderel.openplatform.box.connection.audio;

public interface AudioConfig {
    String getDecoderName();

    boolean isUseSine();

    int getMinValue();

    int getLeadInCount();

    int getTrailCount();

    int getWaitBeforeRecord();

    int getMaxValue();

    String[] getDecoderParams();

    int getWaitAfterRecord();
}
