/*
 * Decodes bits from a stream of samples by timing the stretches between threshold crossings. On
 * each downward crossing of lowThreshold or upward crossing of highThreshold, the length of the
 * stretch just ended is classified. A stretch longer than the max duration reports a zero bit; one
 * within min..max is a short pulse, and every second short pulse reports a one bit, tracked by
 * toggled. State persists across writeSamples calls, so buffers must arrive in stream order.
 */
package com.torderel.openplatform.box.connection.audio;

import com.torderel.openplatform.util.Log;

public class PulseDetector implements AudioSink {

    protected int lowThreshold = 0;
    protected int highThreshold = 0;

    protected int lowMinDuration = 3;
    protected int highMinDuration = 3;

    protected int lowMaxDuration = 15;
    protected int highMaxDuration = 15;
    protected int reservedH = 0;
    protected int reservedI = 0;

    /**
     * Reset to 1 at every crossing, including the kinds that emit nothing, and incremented on
     * every other sample.
     */
    protected int duration;
    protected short lastLevel = 0;
    protected short unusedSample = 0;
    protected boolean toggled = false;

    protected BitListener listener;

    public PulseDetector(BitListener pc) {

        lowThreshold = 0;
        highThreshold = 0;
        lowMinDuration = 3;
        highMinDuration = 3;
        lowMaxDuration = 15;
        highMaxDuration = 15;
        this.listener = pc;

    }

    /**
     * Returns -1 when the signal falls below lowThreshold, 2 when it rises above highThreshold, -2
     * when it falls below highThreshold and 1 when it rises above lowThreshold, tested in that
     * order. With equal thresholds, as in the defaults, only -1 and 2 can occur because the later
     * tests repeat the earlier ones.
     */
    protected int compareLevels(short left, short right) {
        if (left >= lowThreshold && right < lowThreshold) {
            //down
            return -1;
        } else if (left <= highThreshold && right > highThreshold) {
            //up
            return 2;
        } else if (left >= highThreshold && right < highThreshold) {
            //top
            return -2;
        } else if (left <= lowThreshold && right > lowThreshold) {
            //bottom
            return 1;
        }
        return 0;
    }

    @Override
    public void setParameters(String... params) {

        // Exactly six values are expected, in field order. A parse failure keeps the values
        // assigned before it and leaves the rest unchanged; any other count only logs.
        if (params != null && params.length == 6) {
            try {
                this.lowThreshold = Integer.parseInt(params[0]);
                this.highThreshold = Integer.parseInt(params[1]);
                this.lowMinDuration = Integer.parseInt(params[2]);
                this.highMinDuration = Integer.parseInt(params[3]);
                this.lowMaxDuration = Integer.parseInt(params[4]);
                this.highMaxDuration = Integer.parseInt(params[5]);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Log.e("error parameter");
        }
    }

    @Override
    public void writeSamples(short[] buf) {
        for (int i = 0; i < buf.length; i++) {

            if (lastLevel == 9466 && buf[i] == 5780) {
                System.out.print("\n----------------here!!!!\n");
            }
            int which = compareLevels(lastLevel, buf[i]);

            if (which != 0) {
                if (which == -1) {//down

                    // Example with min 3 and max 15: a 20-sample stretch reports a zero bit;
                    // stretches of 5 then 6 report one bit at the second; a stretch of 2 is
                    // ignored and leaves toggled as it was.
                    if (duration > lowMaxDuration) {

                        listener.onZeroBit();

                        toggled = false;
                    } else if (duration >= lowMinDuration) {

                        if (toggled == true) {
                            listener.onOneBit();
                            toggled = false;
                        } else {
                            toggled = true;
                        }
                    }
                } else if (which == 2) {

                    if (duration > highMaxDuration) {
                        listener.onZeroBit();
                        toggled = false;
                    } else if (duration >= highMinDuration) {

                        if (toggled == true) {
                            listener.onOneBit();
                            toggled = false;
                        } else {
                            toggled = true;
                        }

                    }
                }
                // The crossing sample counts as the first sample of the next stretch.
                duration = 1;
            } else {
                duration++;
            }

            lastLevel = buf[i];
        }
    }


}
