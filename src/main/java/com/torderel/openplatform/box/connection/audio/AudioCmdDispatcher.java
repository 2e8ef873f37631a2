/*
 * Background thread that takes byte commands from a blocking queue and plays each one as tones
 * through a mono, 16-bit, 44100 Hz AudioTrack. Each byte is framed as 11 one-bits, a zero start
 * bit, eight data bits sent least significant first, a parity bit and 11 trailing one-bits. Runs
 * of one-bits set by the config come before and after the whole command. Tones come from a
 * SignalGenerator at 20 samples per bit. After each command the thread sleeps one second;
 * interrupt sets a stop flag so the loop ends and the track is released.
 */
package com.torderel.openplatform.box.connection.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.Log;

import java.util.concurrent.BlockingQueue;

/**
 * 轮询的发送各个命令
 */
public class AudioCmdDispatcher extends Thread {

    private final BlockingQueue<byte[]> commandQueue;
    /**
     * 每次循环休息的时间
     */
    private final int waitMillis = 1000;
    private AudioTrack audioTrack;
    /**
     * volatile so that the flag set by interrupt on another thread is seen by run.
     */
    private volatile boolean stopped = false;
    private AudioConfig audioConfig;
    private SignalGenerator toneGenerator;
    private Callback listener;
    private int minBufferSize;

    public AudioCmdDispatcher(BlockingQueue<byte[]> commandQueue, Callback closure) {
        this.commandQueue = commandQueue;
        this.stopped = false;
        this.listener = closure;

        // The track buffer is the platform minimum for this format. In stream mode, write blocks
        // until buffer space frees up.
        minBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
        // The lead-in and trail counts come from the session's config, which is read once here at
        // construction.
        this.audioConfig = BoxSessionManager.getInstance().getAudioConfig();
        this.toneGenerator = new SignalGenerator();
    }

    /**
     * 解析并发送命令
     */
    private void transmitCommand(byte[] cmdByte) {
        if (audioTrack == null) {
            Log.e("mAudioTrack is null.");
            return;
        }

        // While the audio jack reports unplugged, nothing is played and the command is dropped,
        // not requeued.
        if (!AudioJackConnection.getDefaultInstance().isPlugged()) {
            return;
        }

        //发送数据
        if (cmdByte == null) {
            Log.w("AudioCmdDispatcher can not send null cmd.");
        } else {

            // The listener fires once for each non-null command, before the track starts, even if
            // starting the track then fails.
            notifyListener();//单次发送命令之前,触发相关的钩子函数
            Log.v("write cmd: " + ByteUtils.byteArray2HexString(cmdByte));
            if (!startTrack()) {
                Log.e("start AudioTrack error.");
                return;
            }
            {
                playLeadIn();
                // Each byte takes 11 + 1 + 8 + 1 + 11 = 32 bits, which is 640 samples. A two-byte
                // command with lead-in L and lead-out T therefore takes (64 + L + T) × 20 samples.
                for (byte b : cmdByte) {
                    for (int i = 0; i < 11; i++) {
                        //第一步是开始界线,全是1
                        playOneBit();
                    }
                    //第二个是用0做开胃菜
                    playZeroBit();
                    int parityCount = 0;
                    for (int j = 0; j < 8; j++) {
                        // Bits go out least significant first; for example, 0x05 is sent as
                        // 1,0,1,0,0,0,0,0.
                        int check = (b >> j) & 0x01;
                        if (check == 0) {
                            //真的数据比特
                            playZeroBit();
                        } else {
                            playOneBit();
                        }
                        //累加parity
                        parityCount = parityCount + check;
                    }
                    //parity比特
                    if ((parityCount & 0x01) == 1) {
                        playOneBit();
                    } else {
                        playZeroBit();
                    }
                    //结尾的1
                    for (int i = 0; i < 11; i++) {
                        playOneBit();
                    }
                }
                playLeadOut();
            }

            // The track is stopped after each command, and the next command starts it again.
            stopTrack();
        }
    }

    private boolean startTrack() {
        boolean flag = true;
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            Log.v("Start Audio Track");
            audioTrack.play();
        } else {
            Log.e("audioTrack is uninitalized");
            flag = false;
        }
        return flag;
    }

    /**
     * Returns false if the track is missing or uninitialized, or if flush or stop throws
     * IllegalStateException. transmitCommand ignores this result.
     */
    private boolean stopTrack() {
        boolean flag = false;
        if (audioTrack == null || audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            return flag;
        }

        try {
            flag = true;
            audioTrack.flush();
            Log.v("Stop Audio Track");
            audioTrack.stop();
        } catch (IllegalStateException e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    private void playLeadIn() {
        // The number of one-bits comes from the config; a count of zero or less plays nothing.
        int count = audioConfig.getLeadInCount();
        for (int i = 0; i < count; i++) {
            playOneBit();
        }
    }

    private void playLeadOut() {
        int count = audioConfig.getTrailCount();
        for (int i = 0; i < count; i++) {
            playOneBit();
        }
    }

    /**
     * 播放一个0比特
     * <p>
     * 每次写入 20 个采样
     */
    private void playZeroBit() {
        if (audioTrack == null || audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            Log.e("AudioTrack is not ready!");
            return;
        }

        short[] data = toneGenerator.nextZeroTone();
        // Writes the first 20 samples of the generator's array, so that array must hold at least
        // 20 samples.
        audioTrack.write(data, 0, 20);
    }

    /**
     * 播放一个1比特
     */
    private void playOneBit() {
        if (audioTrack == null || toneGenerator == null || audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            Log.e("AudioTrack is not ready!");
            return;
        }

        short[] data = toneGenerator.nextOneTone();
        audioTrack.write(data, 0, 20);
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onTrigger();
        }
    }

    /**
     * 中断即停止发送
     */
    @Override
    public void interrupt() {
        // The flag is set before the thread is interrupted, so run sees it when take or sleep
        // throws.
        stopped = true;
        super.interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
        // An interrupt without the stop flag is only logged and the loop goes on. An interrupt
        // during playback takes effect only at the next take or sleep.
        while (true) {
            try {
                transmitCommand(commandQueue.take());
                //发送完一次命令之后,休息一下
                Thread.sleep(waitMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.v("AudioCmdDispatcher Get Interrupted Exception.");
                if (stopped) {
                    break;
                }
            }
        }
        // The track is released only after the loop ends, and it cannot be used afterwards.
        audioTrack.release();
    }
}
