/*
 * Ordered list of audio filters in which each filter's output feeds the next. Duplicates are
 * ignored, and an empty chain returns the input unchanged.
 */
package com.torderel.openplatform.box.connection.audio;

import java.util.ArrayList;

public class FilterChain {

	private final ArrayList<AudioFilter> filters = new ArrayList<AudioFilter>();

	public FilterChain() {
	}

	public void addFilter(AudioFilter filter) {
		synchronized (filters) {
			if (!filters.contains(filter)) {
				filters.add(filter);
			}
		}
	}

	public short[] applyFilters(short[] pcmbuf) {
		short[] result = pcmbuf;
		for (AudioFilter filter : filters) {
			result = filter.applyFilter(result);
		}
		return result;
	}
}
