package com.torderel.openplatform.box.connection.audio;

import com.torderel.openplatform.box.BoxSessionManager;

public class SignalGenerator {
	
	private AudioConfig config = BoxSessionManager.getInstance().getAudioConfig();
	private SampleSource source;
	
	public SignalGenerator() {
		super();
		if (config.isEnabled()) {
			source = new SineSignalSource();
		} else {
			source = new NoiseSignalSource();
		}
	}

	public short[] nextSignal() {
		return source.nextZeroTone();
	}
	
	public short[] currentSignal() {
		return source.nextOneTone();
	}

}
