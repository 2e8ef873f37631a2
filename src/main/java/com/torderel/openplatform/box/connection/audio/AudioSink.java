package com.torderel.openplatform.box.connection.audio;

/**
 * Receives recorded 16-bit samples for demodulation, configured by string parameters.
 */
public interface AudioSink {
    /**
     * 设置解调参数（配置中的 handleResponseParameter）
     *
     * @param params 解调参数
     */
    void setParameters(String... params);

    /**
     * 解调一段录到的采样
     *
     * @param samples audio sample data
     */
    void writeSamples(short[] samples);
}
