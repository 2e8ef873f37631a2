/*
 * In-place filter that negates each run of one to three same-sign samples once a sign change ends
 * that run.
 */
package com.torderel.openplatform.box.connection.audio;

@SuppressWarnings("unused")
public class BuzzFilter implements AudioFilter {

	private final String label;

	public BuzzFilter() {
		label = "Buzz Filter";
	}

	/**
	 * Example: [5,5,5,5,-2,5] becomes [5,5,5,5,2,5] when the sign turns back at index 5. A short
	 * run at the very end is left as is, zero counts as non-positive, and null or empty input
	 * returns null.
	 */
	@Override
	public short[] applyFilter(short[] input) {
		short[] result = input;
		if(input==null||input.length==0){
			result = null;
		}else{
			int len = 0;
			boolean isUp = (input[0] > 0);
			for (int i = 0; i < input.length; i++) {
				if (isUp != (input[i] > 0)) {
					if ((len > 0) && (len < 4)) {
						for (int j = 1; j <= len; j++) {
							input[(i - j)] = ((short) -input[(i - j)]);
						}
					}
					len = 0;
				}
				isUp = (input[i] > 0);
				len++;
			}
		}
		return result;
	}
}
