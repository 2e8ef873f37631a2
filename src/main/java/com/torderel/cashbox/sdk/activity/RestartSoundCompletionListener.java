package com.torderel.cashbox.sdk.activity;

import android.media.MediaPlayer;

/**
 * Rewinds the player to the start once playback completes.
 */
class RestartSoundCompletionListener implements MediaPlayer.OnCompletionListener {

	final MipcaCaptureActivity activity;

	RestartSoundCompletionListener(MipcaCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// Seeking to 0 does not start playback. The next start() plays from the beginning.
		player.seekTo(0);
	}

}
