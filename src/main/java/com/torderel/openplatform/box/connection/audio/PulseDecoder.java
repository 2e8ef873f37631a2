/*
 * Bit decoder that cuts the filtered samples into segments and classifies each by its length
 * against a threshold derived from its sample sum. A segment that meets the threshold yields a
 * zero bit. Two shorter segments in a row yield a one bit, with the first only marked as pending.
 * The pending mark lives in a field, so a pair can span two writeSamples calls.
 */
package com.torderel.openplatform.box.connection.audio;

import java.util.List;

public class PulseDecoder implements AudioSink {

	protected boolean pendingPulse = false;
	protected BitListener callback;
	protected double positiveScale = 1;
	protected double positiveOffset = 0;
	protected double negativeScale = 1;
	protected double negativeOffset = 0;
	protected ZeroCrossSegmenter segmenter;

	public PulseDecoder(BitListener playback) {
		super();
		callback = playback;
		segmenter = new ZeroCrossSegmenter();
	}

	private int classify(List<Short> samples) {
		short showTime = 1201;
		short caption = 4574;
		int result = -1;
		// Only prints a marker for this fixed prefix; classification is unaffected.
		if (samples.size() >= 2 && samples.get(0) == showTime && samples.get(1) == caption) {
			print("  ---break!!!!!!--- ");
		}
		boolean isTooShort = isTooShort(samples);
		if (isTooShort) {
			print(" ignore!!!! size:" + samples.size() + "\t");
		} else {
			long sum = sumOf(samples);
			if (matchesPattern(samples.size(), sum)) {
				pendingPulse = false;
				result = 0;
			} else {
				if (pendingPulse) {
					pendingPulse = false;
					result = 1;
				} else {
					pendingPulse = true;
				}
			}
		}
		return result;
	}

	private void print(String string) {
		System.out.print(string);
	}

	/**
	 * The threshold is (sum - offset) / scale, or |offset| when scale is 0, using the negative
	 * pair when sum is not positive. Example with parameters 2 and 10 from a three-entry array
	 * (negative pair -2, -10): sum 30 gives threshold 10, so size 12 matches while size 5 does
	 * not. Sum -30 also gives threshold 10.
	 */
	private boolean matchesPattern(long size, long sum) {
		double delt1 = 0;
		double delt2 = 0;
		if (positiveScale == 0) {
			delt1 = Math.abs(positiveOffset);
		} else {
			delt1 = (1 / positiveScale) * (sum - positiveOffset);
		}
		if (negativeScale == 0) {
			delt2 = Math.abs(negativeOffset);
		} else {
			delt2 = (1 / negativeScale) * (sum - negativeOffset);
		}
		if (sum > 0) {
			return !(size < delt1);
		} else {
			return !(size < delt2);
		}
	}

	private boolean isTooShort(List<Short> samples) {
		return (samples.size() < 3);
	}

	private long sumOf(List<Short> samples) {
		long sum = 0;
		for (Short sample : samples) {
			sum += sample;
		}
		return sum;
	}

	@Override
	public void setParameters(String... outLines) {
		// Entry 0 is not read here. With three entries, the negative pair is the negated positive
		// pair; with five, all four values are given. Any other length keeps scale 1 and offset 0.
		if (outLines.length == 3) {
			double positiveAReal = Double.parseDouble(outLines[1]);
			double positiveAImag = Double.parseDouble(outLines[2]);
			positiveScale = positiveAReal;
			positiveOffset = positiveAImag;
			negativeScale = -positiveAReal;
			negativeOffset = -positiveAImag;
		} else if (outLines.length == 5) {
			double positiveAReal = Double.parseDouble(outLines[1]);
			double positiveAImag = Double.parseDouble(outLines[2]);
			double negativeAReal = Double.parseDouble(outLines[3]);
			double negativeAImag = Double.parseDouble(outLines[4]);

			positiveScale = positiveAReal;
			positiveOffset = positiveAImag;
			negativeScale = negativeAReal;
			negativeOffset = negativeAImag;
		}
	}

	@Override
	public void writeSamples(short[] samples) {
		segmenter.feed(samples);
		List<List<Short>> segments = segmenter.getSegments();
		for (List<Short> segment : segments) {
			int type = classify(segment);
			if (type == 1) {
				callback.onOneBit();
				continue;
			}
			if (type == 0) {
				callback.onZeroBit();
				continue;
			}
		}
		segments.clear();
	}
}
