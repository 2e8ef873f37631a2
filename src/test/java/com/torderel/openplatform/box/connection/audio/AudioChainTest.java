package com.torderel.openplatform.box.connection.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;

import com.torderel.cashbox.sdk.activity.MerchantCaller;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.connection.ConnectionListener;
import com.torderel.openplatform.box.protocol.LrcPacker;
import com.torderel.openplatform.util.ByteUtils;
import com.torderel.stub.box.AudioJackBox;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

/**
 * Audio-jack boxes 31/33 (job 11): the PCM AudioCmdDispatcher plays for a frame goes through the receive chain
 * (filters, DefaultDecoder, ByteDecoder with its parity check, FrameDecoder) back into the frame; an unanswered
 * probe is sent once more, then the link fails.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioChainTest {

    /** Where the phone's speaker would be: keeps what AudioCmdDispatcher writes. */
    static class RecordingTrack extends AudioTrack {
        short[] pcm = new short[0];

        RecordingTrack() {
            // The track is 44100 Hz, mono, 16-bit, in stream mode. Nothing is played: write only
            // keeps the samples.
            super(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    4096, AudioTrack.MODE_STREAM);
        }

        @Override
        public int write(short[] data, int offset, int size) {
            int length = pcm.length;
            // Each write appends after the samples already kept.
            pcm = Arrays.copyOf(pcm, length + size);
            System.arraycopy(data, offset, pcm, length, size);
            return size;
        }
    }

    final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>();

    /** A fresh start of the app: the audio link of an earlier test is closed and dropped. */
    @Before
    public void dropAudioLink() {
        MerchantCaller.dropAudioLink();
    }

    short[] play(byte[] frame) throws Exception {
        // The sender's thread is never started. Its track is swapped through reflection and
        // transmitCommand is called directly, so the PCM of exactly one frame is captured.
        AudioCmdDispatcher dispatcher = new AudioCmdDispatcher(new LinkedBlockingQueue<byte[]>(), null);
        RecordingTrack track = new RecordingTrack();
        Field audioTrack = AudioCmdDispatcher.class.getDeclaredField("audioTrack");
        audioTrack.setAccessible(true);
        audioTrack.set(dispatcher, track);
        Method transmit = AudioCmdDispatcher.class.getDeclaredMethod("transmitCommand", byte[].class);
        transmit.setAccessible(true);
        transmit.invoke(dispatcher, (Object) frame);
        return track.pcm;
    }

    /** Hands the PCM over in recorder-sized buffers, as AudioRecordCatcher does. */
    static void record(BlockingQueue<short[]> recorder, short[] pcm) throws InterruptedException {
        // 1764 samples are 40 ms at 44100 Hz (44100 × 0.04). The last chunk may be shorter.
        for (int i = 0; i < pcm.length; i += 1764) {
            recorder.put(Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + 1764)));
        }
    }

    @Test
    public void modulatedFrameIsDemodulatedBackIntoTheFrame() throws Exception {
        AudioJackConnection jack = AudioJackConnection.getDefaultInstance();
        // The jack is marked plugged directly, so decoded frames reach the callback without a
        // headset event.
        jack.plugged = true;
        jack.setCallback(new ConnectionListener() {
            public void onConnected() {
            }

            public void onDisconnected() {
            }

            public void onConnectionFailed() {
            }

            public void onRead(byte[] data) {
                frames.add(data);
            }
        });
        BlockingQueue<short[]> recorder = new LinkedBlockingQueue<short[]>();
        // The processor reads the recorder queue and hands each decoded frame to the jack's
        // callback.
        new AudioFrameProcessor(recorder, jack).start();

        byte[] frame = new LrcPacker().pack(ByteUtils.hexString2ByteArray("e101000004" + "12345678"));
        short[] pcm = play(frame);

        // bit 1 of the payload's first byte (e1) turned from 0 into 1, later cells keep their polarity flips:
        // the parity check drops the byte and with it the frame
        int leadIn = BoxSessionManager.getInstance().getAudioConfig().getLeadInCount();
        short[] damaged = pcm.clone();
        // The offset is counted in 20-sample cells, and +10 starts the flip mid-cell. With a
        // lead-in of 100, the flip starts at (100 + 141) × 20 + 10 = 4830.
        int damagedBit = (leadIn + 4 * 32 + 11 + 1 + 1) * 20;
        for (int i = damagedBit + 10; i < damaged.length; i++) {
            damaged[i] = (short) -damaged[i];
        }
        record(recorder, damaged);
        // The damaged frame must give nothing within 2 s.
        assertNull(frames.poll(2, TimeUnit.SECONDS));

        // The same processor then decodes the intact PCM, so a dropped frame does not block the
        // next one.
        record(recorder, pcm);
        assertArrayEquals(frame, frames.poll(10, TimeUnit.SECONDS));
    }

    /** Plugged in, the app probes (E1 01); the box's answers never reach the microphone: one more probe, then failure. */
    @Test
    @Config(shadows = AudioJackBox.Speaker.class)
    public void unansweredProbeIsSentOnceMoreThenTheLinkFails() throws Exception {
        // An array is used so the anonymous listener can set the flag.
        final boolean[] failed = new boolean[1];
        AudioJackConnection.getDefaultInstance().setCallback(new ConnectionListener() {
            public void onConnected() {
            }

            public void onDisconnected() {
            }

            public void onConnectionFailed() {
                failed[0] = true;
            }

            public void onRead(byte[] data) {
            }
        });
        AudioJackBox box = AudioJackBox.fromSettings("00000000013300000010").plugIn(RuntimeEnvironment.getApplication());
        // The microphone returns no samples every 20 ms, so no answer from the box is ever heard.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // quit
                }
                return 0;
            }
        });
        long end = System.currentTimeMillis() + 20000;
        // Main-looper time is advanced in 100 ms steps while real time passes for the sender. The
        // whole wait is capped at 20 s.
        while (!failed[0] || box.answered < 2) { // the sender rests 1 s of real time after each command
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Exactly two probes are expected: the first and the single resend.
        assertEquals(2, box.answered);
    }

    /**
     * Interrupted, a sender ends and lets its track go; a recorder told to quit before its thread runs ends
     * without an exception.
     */
    @Test
    public void audioThreadsEndWhenToldTo() throws Exception {
        AudioCmdDispatcher sender = new AudioCmdDispatcher(new LinkedBlockingQueue<byte[]>(), null);
        sender.start();
        sender.interrupt();
        sender.join(2000);
        assertFalse(sender.isAlive());
        AudioTrack track = ReflectionHelpers.getField(sender, "audioTrack");
        // An interrupted sender releases its track, which then reads STATE_UNINITIALIZED.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());

        final Throwable[] thrown = new Throwable[1];
        AudioRecordCatcher recorder = new AudioRecordCatcher(new LinkedBlockingQueue<short[]>());
        recorder.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                thrown[0] = e;
            }
        });
        // quit is called before start, to cover a recorder stopped before its loop ever runs.
        recorder.quit();
        recorder.start();
        recorder.join(2000);
        assertFalse(recorder.isAlive());
        assertNull(thrown[0]);
    }

    /** The PCM dump keeps every chunk, in order, also those still queued when it is finished. */
    @Test
    public void pcmWriterKeepsEveryChunk() throws Exception {
        File file = File.createTempFile("pcm", ".raw");
        PcmWriterThread writer = new PcmWriterThread(file);
        writer.start();
        writer.enqueue(new short[] {1, -2});
        writer.enqueue(new short[] {3});
        // finish still writes the chunks queued before it. Samples are written big-endian, so 1
        // gives 00 01, -2 gives FF FE and 3 gives 00 03.
        writer.finish();
        assertArrayEquals(new byte[] {0, 1, -1, -2, 0, 3}, Files.readAllBytes(file.toPath()));
    }
}
