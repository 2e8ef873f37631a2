/*
 * Sample source that hands out fixed 20-sample tables for zero and one tones. Each table is paired
 * with an element-wise negated copy.
 */
package com.torderel.openplatform.box.connection.audio;

public class SineSignalSource implements SampleSource {
	
    private short[] sineTable = new short[] { 0, 5114, 10103, 14844,
            19222, 23128, 26467, 29158, 31134, 32346, 32766, 32383,
            31206, 29264, 26604, 23293, 19410, 15052, 10325, 5344 };
	
    private short[] negSineTable = new short[] { 0, -5114, -10103,
            -14844, -19222, -23128, -26467, -29158, -31134, -32346,
            -32766, -32383, -31206, -29264, -26604, -23293, -19410,
            -15052, -10325, -5344 };
	
	private short[] cosTable = new short[] { 0, 10103, 19222, 26467,
            31134, 32766, 31206, 26604, 19410, 10325, 233, -9881,
            -19032, -26329, -31060, -32765, -31276, -26740, -19598,
            -10546 };
	
    private short[] negCosTable = new short[] { 0, -10103, -19222,
            -26467, -31134, -32766, -31206, -26604, -19410, -10325,
            -233, 9881, 19032, 26329, 31060, 32765, 31276, 26740,
            19598, 10546 };
	private boolean useFirst = true;

	/**
	 * Each call flips the polarity flag, so zero tones alternate sineTable, negSineTable,
	 * sineTable.
	 */
	@Override
	public short[] nextZeroTone() {
		short[] result;
		if (useFirst) {
			useFirst = false;
			result = sineTable;
		} else {
			useFirst = true;
			result = negSineTable;
		}
		return result;
	}

	/**
	 * Does not flip the flag: after one zero tone the flag is false, so the next one tone is
	 * negCosTable. The returned arrays are the fields themselves, not copies.
	 */
	@Override
	public short[] nextOneTone() {
		return useFirst ? cosTable : negCosTable;
	}

}
