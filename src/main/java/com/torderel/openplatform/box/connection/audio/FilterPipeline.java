/*
 * Builds a filter chain and a bit decoder chosen by the configured decoder name, then runs every
 * PCM buffer through both; decoded bits go to the given listener.
 */
package com.torderel.openplatform.box.connection.audio;

import android.text.TextUtils;

import com.torderel.openplatform.box.BoxSessionManager;

public class FilterPipeline {

	private AudioSink decoder;

	private FilterChain filterChain;

	private AudioConfig config = BoxSessionManager.getInstance().getAudioConfig();

	public FilterPipeline(BitListener owner) {
		filterChain = new FilterChain();
		String decoderName = config.getDecoderName();
		// For classifier, params[0] is parsed as the moving-average window, and a non-numeric
		// value throws NumberFormatException. The whole array also goes to PulseDecoder, which
		// reads its thresholds from the later entries.
		if (TextUtils.equals(decoderName, "classifier")) {
			String[] params = config.getDecoderParams();
			if (params != null && params.length >= 1) {
				int rangeValue = Integer.parseInt(params[0]);
				filterChain.addFilter(new MovingAverageFilter(rangeValue));
			}
			decoder = new PulseDecoder(owner);
			decoder.setParameters(params);
		} else if (TextUtils.equals(decoderName, "sum_pattern")) {
			filterChain.addFilter(new MeanFilter());
			decoder = new TimedPulseDetector(owner);
			decoder.setParameters(config.getDecoderParams());
		} else if (TextUtils.equals(decoderName, "tow_line")) {
			filterChain.addFilter(new MeanFilter());
			decoder = new PulseDetector(owner);
			decoder.setParameters(config.getDecoderParams());
		} else {
			filterChain.addFilter(new ValidRangeFilter());
			filterChain.addFilter(new SquareFilter());
			filterChain.addFilter(new BuzzFilter());
			decoder = new DefaultDecoder(owner);
		}

	}

	public void process(short[] pcmbuf) {
		decoder.writeSamples(filterChain.applyFilters(pcmbuf));
	}
}
