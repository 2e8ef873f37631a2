/*
 * Turns samples into a new array of +1 or -1 by sign, where zero maps to -1; a null buffer passes
 * through unchanged.
 */
package com.torderel.openplatform.box.connection.audio;

public class SquareFilter implements AudioFilter {

    private final String name = "Square Filter";
    private final int reserved = 0;

    @Override
    public short[] applyFilter(short[] audioBuffer) {
        if (audioBuffer != null) {
            short[] ret = new short[audioBuffer.length];
            for (int i = 0; i < audioBuffer.length; i++) {
                ret[i] = (short)(audioBuffer[i] > 0 ? 1 : -1);
            }
            audioBuffer = ret;
        }
        return audioBuffer;
    }
}
