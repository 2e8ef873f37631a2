/*
 * Picks a sine or square sample source once, from the config at construction, and forwards zero
 * and one tone requests to it.
 */
package com.torderel.openplatform.box.connection.audio;

import com.torderel.openplatform.box.BoxSessionManager;

public class SignalGenerator {
	
	private AudioConfig config = BoxSessionManager.getInstance().getAudioConfig();
	private SampleSource source;
	
	public SignalGenerator() {
		super();
		if (config.isUseSine()) {
			source = new SineSignalSource();
		} else {
			source = new SquareSignalSource();
		}
	}

	public short[] nextZeroTone() {
		return source.nextZeroTone();
	}
	
	public short[] nextOneTone() {
		return source.nextOneTone();
	}

}
