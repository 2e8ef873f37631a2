package com.torderel.stub.box;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.torderel.openplatform.box.protocol.BoxException;
import com.torderel.openplatform.box.protocol.LrcPacker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the card-reader box 31/33 on the phone's audio jack. Plugged in, the phone sees a wired headset
 * (HEADSET_PLUG). It hears what the app plays (Speaker, the shadow of the AudioTrack the app writes to, registered with
 * {@code @Config(shadows = AudioJackBox.Speaker.class)}): 44.1 kHz PCM in 20-sample bit cells, biphase mark (a 1 flips
 * mid-cell); each byte a start 0, 8 bits LSB first and an even parity bit (a parity error drops what was heard). The
 * bytes make LRC (02) or CRC (03) frames; each command is answered by the box logic of BluetoothBox (device info, MAC,
 * key load, its CardSlot) in the same framing with the same SEQ, modulated the same way into the phone's microphone
 * (the AudioRecord source).
 */
public class AudioJackBox implements ShadowAudioRecord.AudioRecordSource {
    private static volatile AudioJackBox plugged;

    /** The box's answering: its UDID, device key, work keys and card slot. */
    public final BluetoothBox logic;
    private final LinkedBlockingQueue<short[]> toPhone = new LinkedBlockingQueue<short[]>();
    private short[] playing;
    private int played;
    private final short[] cell = new short[20];
    private int cellSamples;
    private int bitCount = -1;
    private int value;
    private final ByteArrayOutputStream heard = new ByteArrayOutputStream();
    /** How many frames the box heard and answered. */
    public volatile int answered;

    public AudioJackBox(BluetoothBox logic) {
        this.logic = logic;
    }

    /** The box of that deviceId with its device key from the settings (BluetoothBox.fromSettings). */
    public static AudioJackBox fromSettings(String deviceId) throws IOException {
        return new AudioJackBox(BluetoothBox.fromSettings(deviceId));
    }

    /** The phone's speaker: what the app writes to an AudioTrack goes to the plugged box. */
    @Implements(AudioTrack.class)
    public static class Speaker extends ShadowAudioTrack {
        @Implementation
        protected int write(short[] audioData, int offsetInShorts, int sizeInShorts) {
            AudioJackBox box = plugged;
            if (box != null) {
                box.hear(audioData, offsetInShorts, sizeInShorts);
            }
            return sizeInShorts;
        }
    }

    public AudioJackBox plugIn(Context context) {
        plugged = this;
        ShadowAudioRecord.setSource(this);
        return jack(context, true);
    }

    public AudioJackBox unplug(Context context) {
        plugged = null;
        toPhone.clear();
        return jack(context, false);
    }

    @SuppressWarnings("deprecation")
    private AudioJackBox jack(Context context, boolean in) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(in);
        context.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", in ? 1 : 0));
        return this;
    }

    synchronized void hear(short[] pcm, int offset, int size) {
        for (int i = offset; i < offset + size; i++) {
            cell[cellSamples++] = pcm[i];
            if (cellSamples == 20) {
                cellSamples = 0;
                bit((cell[4] >= 0) != (cell[14] >= 0) ? 1 : 0);
            }
        }
    }

    private void bit(int bit) {
        if (bitCount < 0) {
            if (bit == 0) { // start bit
                bitCount = 0;
                value = 0;
            }
        } else if (bitCount < 8) {
            value |= bit << bitCount++;
        } else {
            bitCount = -1;
            if ((Integer.bitCount(value) + bit) % 2 == 0) {
                heardByte(value);
            } else {
                heard.reset();
            }
        }
    }

    private void heardByte(int b) {
        heard.write(b);
        byte[] f = heard.toByteArray();
        if (f[0] != 0x02 && f[0] != 0x03) {
            heard.reset(); // the wake-up bytes before the probe
            return;
        }
        if (f.length < 4 || f.length < ((f[2] & 0xFF) << 8) + (f[3] & 0xFF) + (f[0] == 0x02 ? 6 : 7)) {
            return;
        }
        heard.reset();
        byte[] answer = f[0] == 0x03 ? logic.answerFrame(f) : answerLrc(f);
        if (answer != null) {
            answered++;
            say(answer);
        }
    }

    /** The LRC frame's command answered in an LRC frame with its SEQ; null for a bad frame. */
    private byte[] answerLrc(byte[] frame) {
        byte seq;
        try {
            seq = new LrcPacker().readSequence(frame);
        } catch (BoxException e) {
            return null;
        }
        byte[] payload = Arrays.copyOfRange(frame, 4, frame.length - 2);
        byte[] answer = logic.answer(payload[0] & 0xFF, payload[1] & 0xFF, Arrays.copyOfRange(payload, 4, payload.length));
        byte[] out = new byte[answer.length + 6];
        out[0] = 0x02;
        out[1] = seq;
        out[2] = (byte) (answer.length >> 8);
        out[3] = (byte) answer.length;
        System.arraycopy(answer, 0, out, 4, answer.length);
        for (int i = 2; i < out.length - 2; i++) {
            out[out.length - 2] ^= out[i];
        }
        out[out.length - 1] = 0x40;
        return out;
    }

    /** Plays the frame into the phone's microphone as the app's sender plays its commands (lead-in, bytes, trail). */
    void say(byte[] frame) {
        StringBuilder bits = new StringBuilder();
        for (byte b : frame) {
            bits.append("111111111110");
            for (int j = 0; j < 8; j++) {
                bits.append((b >> j) & 1);
            }
            bits.append(Integer.bitCount(b & 0xFF) % 2).append("11111111111");
        }
        bits.insert(0, repeat('1', 200)).append(repeat('1', 132));
        short[] pcm = new short[bits.length() * 20];
        short level = 26767;
        for (int i = 0; i < bits.length(); i++) {
            Arrays.fill(pcm, i * 20, i * 20 + 20, level);
            if (bits.charAt(i) == '1') {
                Arrays.fill(pcm, i * 20 + 10, i * 20 + 20, (short) -level);
            } else {
                level = (short) -level;
            }
        }
        toPhone.add(pcm);
    }

    private static String repeat(char c, int n) {
        char[] chars = new char[n];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    /** The microphone: the box's answers, silence between them. */
    @Override
    public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        try {
            if (playing == null || played == playing.length) {
                playing = toPhone.poll(20, TimeUnit.MILLISECONDS);
                played = 0;
            }
        } catch (InterruptedException e) {
            playing = null;
        }
        if (playing == null) {
            Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 0);
            return sizeInShorts;
        }
        int n = Math.min(sizeInShorts, playing.length - played);
        System.arraycopy(playing, played, audioData, offsetInShorts, n);
        played += n;
        return n;
    }
}
