/*
 * Maps a block of 16-bit samples to a filtered block.
 */
package com.torderel.openplatform.box.connection.audio;

public interface AudioFilter {
    short[] applyFilter(short[] samples);
}
