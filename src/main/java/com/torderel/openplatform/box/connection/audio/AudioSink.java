package com.torderel.openplatform.box.connection.audio;

public interface AudioSink {
    /**
     * Prints Log lines to display
     *
     * @param lines Lines of text to print
     */
    void printLines(String... lines);

    /**
     * Writes sample data to DAC
     *
     * @param samples audio sample data
     */
    void writeSamples(short[] samples);
}
