/*
 * Rebuilds bytes from a bit stream as a small state machine. A 0 while idle starts a byte, and
 * eight data bits follow, least significant first, then a parity bit. The parity checker, built
 * with this decoder, chooses the next state through setState. From nextState a stop bit of 1 emits
 * the byte to the sink, from doneState the next bit emits it, and from errorState the decoder
 * waits for a 1 before going idle.
 */
package com.torderel.openplatform.box.connection.audio;

/**
 * 把解调出的比特还原成字节
 * <p>
 * 与 {@link AudioCmdDispatcher} 的发送格式相同：空闲时全是1，起始位0，8个数据位（低位在前），偶校验位，然后又是1
 */
public class ByteDecoder {

    private static final int IDLE_STATE = 0;
    private static final int DATA_STATE = 1;
    private static final int PARITY_STATE = 2;
    /** 校验通过，等待停止位1 */
    final int nextState = 3;
    /** 不做校验，字节已完整 */
    final int doneState = 4;
    /** 出错，等待线路回到1 */
    final int errorState = 5;

    /** 数据位和校验位中1的个数 */
    int parityBits;
    private int state = IDLE_STATE;
    private int value;
    private int bitCount;
    private final ByteSink sink;
    private final ParityChecker parityChecker = new StrictParityChecker(this);

    public ByteDecoder(ByteSink sink) {
        this.sink = sink;
    }

    void setState(int state) {
        this.state = state;
    }

    /**
     * 丢弃未完成的字节
     */
    public void reset() {
        // value and bitCount need no reset here, since the next start bit clears them.
        state = IDLE_STATE;
        parityBits = 0;
        parityChecker.reset();
    }

    /**
     * 收到一个0比特
     */
    public void onZeroBit() throws SignalStateException {
        onBit(0);
    }

    /**
     * 收到一个1比特
     */
    public void onOneBit() throws SignalStateException {
        onBit(1);
    }

    private void onBit(int bit) throws SignalStateException {
        switch (state) {
            case IDLE_STATE:
                if (bit == 0) {
                    value = 0;
                    bitCount = 0;
                    parityBits = 0;
                    state = DATA_STATE;
                }
                break;
            case DATA_STATE:
                // For example, bits 1,0,1,0,0,0,0,0 build value 0x05 with parityBits 2.
                value |= bit << bitCount;
                parityBits += bit;
                if (++bitCount == 8) {
                    state = PARITY_STATE;
                }
                break;
            case PARITY_STATE:
                parityBits += bit;
                parityChecker.checkEvenParity();
                break;
            case nextState:
                if (bit == 0) {
                    state = errorState;
                    // A 0 where the stop bit belongs drops the byte. errorState then ignores bits
                    // until the line returns to 1.
                    throw new SignalStateException("stop bit");
                }
                sink.writeByte((byte) value);
                state = IDLE_STATE;
                break;
            case doneState:
                sink.writeByte((byte) value);
                state = IDLE_STATE;
                break;
            default:
                if (bit == 1) {
                    state = IDLE_STATE;
                }
                break;
        }
    }
}
