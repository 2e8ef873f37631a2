package com.torderel.openplatform.box.connection.audio;

/**
 * 默认解调器：输入为 ±1 的方波（ValidRange、Square、Buzz 过滤之后）
 * <p>
 * 以 {@link PulseDetector} 的默认参数量取两次过零之间的长度：长于15个采样为0，两段3到15个采样为1
 */
public class DefaultDecoder extends PulseDetector {

    public DefaultDecoder(BitListener pc) {
        super(pc);
    }

    /**
     * 过滤器丢弃的静音缓冲为 null
     */
    @Override
    public void writeSamples(short[] samples) {
        // Skipping null here means PulseDetector never receives a missing buffer.
        if (samples != null) {
            super.writeSamples(samples);
        }
    }
}
