/*
 * Supplies the sample blocks for one zero-bit tone and one one-bit tone.
 */
package com.torderel.openplatform.box.connection.audio;

public interface SampleSource {
    short[] nextZeroTone();
    short[] nextOneTone();
}
