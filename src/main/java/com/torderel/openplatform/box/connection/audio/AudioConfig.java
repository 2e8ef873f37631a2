package com.torderel.openplatform.box.connection.audio;

public interface AudioConfig {
    String getName();

    boolean isEnabled();

    int getVolume();

    int getLeadInCount();

    int getTrailCount();

    int getSampleRate();

    int getBitDepth();

    String[] getSupportedModes();

    int getChannelCount();
}
