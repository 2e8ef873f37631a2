/*
 * Computes a streaming moving average over windowSize samples and keeps state across calls. The
 * first buffer yields length - windowSize + 1 averages and saves its last windowSize - 1 samples
 * as tail. Each later buffer is prefixed with that tail, so it yields one average per input
 * sample. One instance therefore has to see one continuous stream in order.
 */
package com.torderel.openplatform.box.connection.audio;

public class MovingAverageFilter implements AudioFilter {

    private final String name = "MovingAverage_Filter";
    private int windowSize = 1;
    private short[] tail = null;
    private short[] result = null;

    public MovingAverageFilter(int windowSize) {
        super();
        this.windowSize = windowSize;
    }


    @Override
    public short[] applyFilter(short[] audioBuffer) {
        return movingAverage(audioBuffer);
    }

    public short[] movingAverage(short[] doubles) {
        short[] chunk = new short[windowSize];

        // Example with windowSize 3: a first buffer of 10 samples gives 8 averages and keeps its
        // last two samples; the next buffer of 10 is joined to them as 12 samples and gives 10
        // averages.
        if (tail == null) {
            // The first buffer needs at least windowSize - 1 samples for these array sizes to be
            // valid.
            result = new short[doubles.length - windowSize + 1];
            int k = 0;
            for (int i = 0; i < doubles.length; i++) {
                if (i + windowSize > doubles.length) {
                    break;
                }
                int j = 0;
                for (int h = i; h < i + windowSize; h++) {
                    chunk[j] = doubles[h];
                    j++;
                }

                result[k] = average(chunk);
                k++;
            }

            tail = new short[windowSize - 1];
            System.arraycopy(doubles, doubles.length - windowSize + 1, tail, 0, windowSize - 1);

            return result;
        }

        short[] temp = new short[doubles.length + tail.length];
        result = new short[temp.length - windowSize + 1];
        System.arraycopy(tail, 0, temp, 0, tail.length);
        System.arraycopy(doubles, 0, temp, tail.length, doubles.length);

        int k = 0;
        for (int i = 0; i < temp.length; i++) {
            if (i + windowSize > temp.length) {
                break;
            }
            int j = 0;
            for (int h = i; h < i + windowSize; h++) {
                chunk[j] = temp[h];
                j++;
            }

            result[k] = average(chunk);
            k++;

            // Leaves tail holding the last windowSize - 1 samples of temp for the next call.
            System.arraycopy(temp, temp.length - windowSize + 1, tail, 0, windowSize - 1);
        }

        return result;

    }

    /**
     * Sums into a long so a window cannot overflow, then truncates toward zero on division.
     */
    public short average(short[] data) {
        long sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum += data[i];
        }
        return (short) (sum / data.length);
    }
}
