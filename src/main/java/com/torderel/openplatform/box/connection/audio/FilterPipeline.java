package com.torderel.openplatform.box.connection.audio;

import android.text.TextUtils;

import com.torderel.openplatform.box.BoxSessionManager;

public class FilterPipeline {

	private AudioSink decoder;

	private FilterChain filterChain;

	private AudioConfig config = BoxSessionManager.getInstance().getAudioConfig();

	public FilterPipeline(PlaybackControl owner) {
		filterChain = new FilterChain();
		String connectorName = config.getName();
		if (TextUtils.equals(connectorName, "classifier")) {
			String[] outLines = config.getSupportedModes();
			if (outLines != null && outLines.length >= 1) {
				int rangeValue = Integer.parseInt(outLines[0]);
				filterChain.addFilter(new MovingAverageFilter(rangeValue));
			}
			decoder = new PulseDecoder(owner);
			decoder.printLines(outLines);
		} else if (TextUtils.equals(connectorName, "sum_pattern")) {
			filterChain.addFilter(new MeanFilter());
			decoder = new TimedPulseDetector(owner);
			decoder.printLines(config.getSupportedModes());
		} else if (TextUtils.equals(connectorName, "tow_line")) {
			filterChain.addFilter(new MeanFilter());
			decoder = new PulseDetector(owner);
			decoder.printLines(config.getSupportedModes());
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
