/*
 * Cuts a sample stream into lists of samples at each level crossing; with both levels at 0, only
 * falls below zero and rises above it occur. Each step appends the previous sample, so a segment
 * ends with the sample just before a crossing. The open segment carries over between feed calls
 * and does not appear in getSegments.
 */
package com.torderel.openplatform.box.connection.audio;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ZeroCrossSegmenter {

    protected int lowLevel = 0;
    protected int highLevel = 0;
    protected short lastSample = 0;

    private List<List<Short>> segments = new LinkedList<List<Short>>();
    List<Short> currentSegment = new ArrayList<Short>();

    protected int compareLevels(short left, short right) {
        if (left >= lowLevel && right < lowLevel) {
            //down
            return -1;
        } else if (left <= highLevel && right > highLevel) {
            //up
            return 2;
        } else if (left >= highLevel && right < highLevel) {
            //top
            return -2;
        } else if (left <= lowLevel && right > lowLevel) {
            //bottom
            return 1;
        }
        return 0;
    }

    /**
     * Returns the live list, which keeps growing with later feed calls.
     */
    public List<List<Short>> getSegments() {
        return segments;
    }

    public void feed(short[] buf) {
        for (int i = 0; i < buf.length; i++) {
            if (lastSample == 5210 && buf[i] == 1515) {
                System.out.print("\n----------------here!!!!\n");
            }

            // Example from a fresh instance, feeding {5, -3, -4, 2}: segments [0], [5] and [-3,
            // -4] close, and 2 waits as lastSample.
            int tl = compareLevels(lastSample, buf[i]);

            currentSegment.add(lastSample);
            if (tl != 0) {
                segments.add(currentSegment);
                currentSegment = new ArrayList<Short>();
            }

            lastSample = buf[i];
        }
    }
}
