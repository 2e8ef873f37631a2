/*
 * Smooths 16-bit samples in place. Each output is the mean of the sample and the truncated average
 * of up to two samples before it and one after it, all read from an unmodified copy.
 */
package com.torderel.openplatform.box.connection.audio;

public class MeanFilter implements AudioFilter {

    private final String name = "Mean_Filter";

    @Override
    public short[] applyFilter(short[] audioBuffer) {

        applyMeanFilter(audioBuffer);
        return audioBuffer;
    }

    /**
     * Example on {10, 20, 30, 40} at position 2: left 20 and 10, right 40, average 70 / 3 = 23,
     * result (23 + 30) / 2 = 26.
     */
    private static short smoothAt(int position, short[] buf) {
        final int threshold = 2;

        int total = 0;
        int count = 0;
        // up to two samples on the left
        for (int offset = 1; offset <= threshold && position - offset >= 0; offset++) {
            total += buf[position - offset];
            count++;
        }
        // one sample on the right
        for (int offset = 1; offset < threshold && position + offset < buf.length; offset++) {
            total += buf[position + offset];
            count++;
        }
        if (count > 0) {
            short avg = (short) (total / count);
            return (short) ((avg + buf[position]) / 2);
        }
        return buf[position];
    }

    public static void applyMeanFilter(short[] buf) {
        // Reading from the copy keeps already-smoothed values out of later positions.
        short[] source = buf.clone();
        for (int i = 0; i < buf.length; i++) {
            buf[i] = smoothAt(i, source);
        }
    }
}
