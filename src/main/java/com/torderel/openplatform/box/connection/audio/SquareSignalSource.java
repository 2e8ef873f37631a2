/*
 * Sample source whose four 20-sample tables are built once, at construction, from the configured
 * min and max values cast to short. Later config changes are not seen.
 */
package com.torderel.openplatform.box.connection.audio;

import com.torderel.openplatform.box.BoxSessionManager;

public class SquareSignalSource implements SampleSource {
	
	private short[] tableA = new short[20];
	private short[] tableB = new short[20];
	private short[] tableC = new short[20];
	private short[] tableD = new short[20];
	private boolean useFirst = true;
	
	private AudioConfig config = BoxSessionManager.getInstance().getAudioConfig();
	
	public SquareSignalSource() {
		super();
		fillTables();
	}

	private void fillTables() {
		fillTableA();
		fillTableB();
		fillTableC();
		fillTableD();
	}

	/**
	 * tableD holds ten min samples then ten max; tableC is the reverse, tableA is all max and
	 * tableB all min.
	 */
	private void fillTableD() {
		for (int i = 0; i < 20; i++) {
			if (i < 10) {
				tableD[i] = (short)config.getMinValue();
			} else {
				tableD[i] = (short)config.getMaxValue();
			}
		}
	}

	private void fillTableC() {
		for (int i = 0; i < 20; i++) {
			if (i < 10) {
				tableC[i] = (short)config.getMaxValue();
			} else {
				tableC[i] = (short)config.getMinValue();
			}
		}
	}

	private void fillTableB() {
		for (int i = 0; i < 20; i++) {
			tableB[i] = (short)config.getMinValue();
		}
	}

	private void fillTableA() {
		for (int i = 0; i < 20; i++) {
			tableA[i] = (short)config.getMaxValue();
		}

	}

	/**
	 * Zero tones alternate tableA and tableB and flip the flag. nextOneTone leaves the flag alone,
	 * giving tableC when the next zero tone would be tableA and tableD otherwise.
	 */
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
