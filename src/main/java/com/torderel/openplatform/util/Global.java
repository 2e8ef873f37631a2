/*
 * Holds static volume fields and checks whether the music stream is at its maximum, using the
 * context kept by the box session manager.
 */
package com.torderel.openplatform.util;

import android.content.Context;
import android.media.AudioManager;

import com.torderel.openplatform.box.BoxSessionManager;

public class Global {
    public static int MAX_VOLUME;
    public static int CUR_VOLUME;
    public static int ADJUST_TIMES;

    /** 媒体音量是否已调到最大（音频盒子需要） */
    public static boolean checkMaxVolume() {
        AudioManager audioManager = (AudioManager) BoxSessionManager.getInstance().getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        // Compares with the stream's own reported maximum, so the check works whatever volume
        // scale the device uses.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                >= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
}
