/*
 * Trims leading quiet samples. It finds the first sample whose magnitude exceeds 4000 and returns
 * null when none does. When that sample lies past index 20, it keeps that sample and the 10 before
 * it and drops the rest of the lead-in.
 */
package com.torderel.openplatform.box.connection.audio;

public class ValidRangeFilter implements AudioFilter {

    private final String name = "Valid Filter";
    private final short threshold = 4000;

    @Override
    public short[] applyFilter(short[] audioBuffer) {
        int i = 0;

        for (i = 0; i < audioBuffer.length; i++) {
            int sValue = Math.abs(audioBuffer[i]);

            if (sValue > threshold)
                break;
        }

        if (i == audioBuffer.length) {
            audioBuffer = null;
        } else if (i > 20) {
            // Example: length 1000 with the first loud sample at 50 gives 960 samples starting at
            // index 40.
            short[] ret = new short[audioBuffer.length - i + 10];
            System.arraycopy(audioBuffer, i - 10, ret, 0, audioBuffer.length - i + 10);

            audioBuffer = ret;
        }
        return audioBuffer;
    }

}
