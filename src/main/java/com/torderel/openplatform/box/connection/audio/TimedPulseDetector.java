/*
 * Extends the pulse timing of PulseDetector with the summed sample values of each stretch, which
 * can overrule the duration test. A stretch too long for a short pulse still counts as one when
 * its absolute sum stays under the limit. A stretch of short-pulse length reports a zero bit when
 * its sum exceeds the reset limit. Short pulses pair into one bits through countShortPulse and
 * toggled, and emitZeroBit reports a zero and clears any half-finished pair. The constructor sets
 * lowThreshold 2500 and highThreshold -5000, so all four crossing kinds occur.
 */
package com.torderel.openplatform.box.connection.audio;

import com.torderel.openplatform.util.Log;

public class TimedPulseDetector extends PulseDetector {

    /**
     * Sum of the samples since the last crossing, starting with the crossing sample; a long keeps
     * long stretches from overflowing.
     */
    protected long accumulated = 0;

    private long positiveLimit = 180000;
    private long negativeLimit = 180000;

    /**
     * Reset limits are compared with >, the plain limits with <, so a sum lying between the two
     * follows the duration decision alone.
     */
    private long positiveResetLimit = 180000;
    private long negativeResetLimit = 180000;

    public TimedPulseDetector(BitListener pc) {
        super(pc);
        lowThreshold = 2500;
        highThreshold = -5000;
        lowMinDuration = 5;
        highMinDuration = 3;
        lowMaxDuration = 10;
        highMaxDuration = 8;

        positiveLimit = 160000;
        negativeLimit = 160000;

        positiveResetLimit = 180000;
        negativeResetLimit = 180000;
    }


    private void emitZeroBit() {
        listener.onZeroBit();
        toggled = false;
    }

    private void print(String s) {
        System.out.print(s);
    }

    /**
     * The first short pulse only arms toggled; the second reports a one bit and disarms it.
     */
    private void countShortPulse() {
        if (toggled) {
            listener.onOneBit();
            toggled = false;
        } else {
            toggled = true;
        }
    }

    @Override
    public void setParameters(String... params) {

        // Eight values set the thresholds, durations and both limits, and put each reset limit
        // 5000 above its limit (160000 gives 165000). Ten values set the reset limits directly. A
        // parse failure keeps whatever was assigned before it.
        if (params != null && params.length == 8) {
            try {
                this.lowThreshold = Integer.parseInt(params[0]);
                this.highThreshold = Integer.parseInt(params[1]);
                this.lowMinDuration = Integer.parseInt(params[2]);
                this.highMinDuration = Integer.parseInt(params[3]);
                this.lowMaxDuration = Integer.parseInt(params[4]);
                this.highMaxDuration = Integer.parseInt(params[5]);
                this.positiveLimit = Integer.parseInt(params[6]);
                this.negativeLimit = Integer.parseInt(params[7]);

                this.positiveResetLimit = positiveLimit + 5000;
                this.negativeResetLimit = negativeLimit + 5000;

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (params != null && params.length == 10) {
            try {
                this.lowThreshold = Integer.parseInt(params[0]);
                this.highThreshold = Integer.parseInt(params[1]);
                this.lowMinDuration = Integer.parseInt(params[2]);
                this.highMinDuration = Integer.parseInt(params[3]);
                this.lowMaxDuration = Integer.parseInt(params[4]);
                this.highMaxDuration = Integer.parseInt(params[5]);
                this.positiveLimit = Integer.parseInt(params[6]);
                this.negativeLimit = Integer.parseInt(params[7]);
                this.positiveResetLimit = Integer.parseInt(params[8]);
                this.negativeResetLimit = Integer.parseInt(params[9]);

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

            if (lastLevel == 3080 && buf[i] == 1230) {
                print("\n----------------here!!!!\n");
            }
            // Crossings that return -2 or 1 emit nothing but still restart duration and
            // accumulated below.
            int which = compareLevels(lastLevel, buf[i]);

            if (which != 0) {

                // Only the size of the sum matters, so negative stretches compare the same way as
                // positive ones.
                long newAccum = Math.abs(accumulated);

                if (which == -1) {//down

                    // Example with the constructor values: a 12-sample stretch exceeds
                    // lowMaxDuration 10, but a sum of 150000 is under 160000, so it counts as a
                    // short pulse. A 7-sample stretch with a sum of 190000 is over 180000 and
                    // reports a zero bit.
                    if (duration > lowMaxDuration) {

                        if (newAccum < positiveLimit) {
                            print("L>>0，但是S<<0，处理为1  S:" + newAccum + " L:" + duration + " ");
                            countShortPulse();
                        } else {
                            emitZeroBit();
                        }

                    } else if (duration >= lowMinDuration) {

                        if (newAccum > positiveResetLimit) {
                            print("L>>0，S>>1，处理为0  S:" + newAccum + " L:" + duration + " ");
                            emitZeroBit();
                        } else {
                            countShortPulse();
                        }
                    } else {
                        // Stretches shorter than the min duration only print, and toggled keeps
                        // its value.
                        print("其它Top:" + duration);
                    }
                } else if (which == 2) {

                    if (duration > highMaxDuration) {

                        if (newAccum < negativeLimit) {
                            print("L>>0，S<<0，处理为1  S:" + newAccum + " L:" + duration + " ");
                            countShortPulse();
                        } else {
                            emitZeroBit();
                        }

                    } else if (duration >= highMinDuration) {

                        if (newAccum > negativeResetLimit) {
                            print("L<<0，S>>1，处理为0 S:" + newAccum + " L:" + duration + " ");
                            emitZeroBit();
                        } else {
                            countShortPulse();
                        }
                    } else {
                        print("\n其它Bottom清空:" + duration);
                    }
                }
                duration = 1;
                // The crossing sample opens the next stretch, both in duration and in the sum.
                accumulated = buf[i];
            } else {
                duration++;
                accumulated += buf[i];
            }

            lastLevel = buf[i];
        }
    }


}
