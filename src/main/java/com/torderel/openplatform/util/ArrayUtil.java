/*
 * Returns the first index at which sub appears as a contiguous run in array, or -1 if it never
 * does. For example, {1,2,3,2,3} with {2,3} gives 1, and an empty sub gives 0.
 */
package com.torderel.openplatform.util;

public class ArrayUtil {

    public static int findArray(byte[] array, byte[] sub) {
        outer:
        for (int i = 0; i + sub.length <= array.length; i++) {
            for (int j = 0; j < sub.length; j++) {
                if (array[i + j] != sub[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
