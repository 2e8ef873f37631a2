package com.torderel.openplatform.box.connection.audio;

import com.torderel.openplatform.box.BoxSessionManager;

public class NoiseSignalSource implements SampleSource {
	
	private short[] tableA = new short[20];
	private short[] tableB = new short[20];
	private short[] tableC = new short[20];
	private short[] tableD = new short[20];
	private boolean useFirst = true;
	
	private AudioConfig config = BoxSessionManager.getInstance().getAudioConfig();
	
	public NoiseSignalSource() {
		super();
		fillTables();
	}

	private void fillTables() {
		fillTableA();
		fillTableB();
		fillTableC();
		fillTableD();
	}

	private void fillTableD() {
		for (int i = 0; i < 20; i++) {
			if (i < 10) {
				tableD[i] = (short)config.getVolume();
			} else {
				tableD[i] = (short)config.getBitDepth();
			}
		}
	}

	private void fillTableC() {
		for (int i = 0; i < 20; i++) {
			if (i < 10) {
				tableC[i] = (short)config.getBitDepth();
			} else {
				tableC[i] = (short)config.getVolume();
			}
		}
	}

	private void fillTableB() {
		for (int i = 0; i < 20; i++) {
			tableB[i] = (short)config.getVolume();
		}
	}

	private void fillTableA() {
		for (int i = 0; i < 20; i++) {
			tableA[i] = (short)config.getBitDepth();
		}

	}

	@Override
	public short[] nextZeroTone() {
		short[] result;
		if (useFirst) {
			useFirst = false;
			result = tableA;
		} else {
			useFirst = true;
			result = tableB;
		}
		return result;
	}

	@Override
	public short[] nextOneTone() {
		return useFirst ? tableC : tableD;
	}

}
