package com.torderel.openplatform.box.connection.audio;

public interface PlaybackControl {
    void startPlayback();
    void stopPlayback();
}
