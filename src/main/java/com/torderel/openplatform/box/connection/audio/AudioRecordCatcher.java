/*
 * Captures 16-bit mono microphone audio at 44100 Hz on its own urgent-priority thread and puts
 * each buffer that is not all zero into the shared PCM queue read by the frame processor. The
 * AudioRecord is built in field initializers, before the constructor body runs. The constructor
 * then rejects it if it is not initialized. quit() stops the loop, and the thread itself releases
 * the recorder when run() ends.
 */
package com.torderel.openplatform.box.connection.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import com.torderel.openplatform.util.Log;

import java.util.concurrent.BlockingQueue;

public class AudioRecordCatcher extends Thread {

	private volatile boolean stopped = false;
	private int bufferSize = AudioRecord.getMinBufferSize(44100,
			AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
	private AudioRecord recorder = new AudioRecord(
			MediaRecorder.AudioSource.MIC, 44100,
			AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
			bufferSize);
	private final BlockingQueue<short[]> outputQueue;

	public AudioRecordCatcher(BlockingQueue<short[]> recorderQueue) {
		super();
		outputQueue = recorderQueue;
		Log.v("Audio Record Buf Size is " + bufferSize);
		// Releasing before throwing frees the native recorder. AudioJackConnection.startRecording
		// catches this exception and reports the error.
		if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
			Log.e("Audio Record is not initialized well.");
			recorder.release();
			throw new IllegalStateException(
					"AudioRecord is on an uninitialized state.");
		}
	}

	private void startRecorder() {

		if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
			throw new IllegalStateException(
					"startRecording() called on an uninitialized AudioRecord.");
		}
		recorder.startRecording();
	}

	private void releaseRecorder() {
		recorder.stop();
		recorder.release();
		recorder = null;
	}

	/**
	 * The flag is set before interrupting, so both the loop condition and the catch around put see
	 * it and exit.
	 */
	public void quit() {
		Log.v("quit AudioRecordCatcher threader");
		stopped = true;
		interrupt();
	}

	public void run() {

		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

		Log.v("-------- start Audio Record ----");
		short[] localBuffer = new short[bufferSize];
		startRecorder();
		while (!stopped && recorder != null) {
			if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				Log.e("AudioRecord is not in initialized state.");
				break;
			}
			// While the recorder is not recording, the thread polls every 100 ms. An interrupt
			// during the sleep is swallowed, and the loop condition then checks the stop flag.
			if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				Log.e("AudioRecord is not in Recording State.");
				try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
				continue;
			}

			int readSize = recorder.read(localBuffer, 0, bufferSize);
			// Zero or negative read results are logged and the read is retried.
			if (readSize <= 0) {
				Log.d("readSize:" + readSize);
				continue;
			}
			// Copies into an exact-size array because localBuffer is reused on the next read while
			// the queued copy is consumed on the decoder thread.
			short[] outBuffer = new short[readSize];
			System.arraycopy(localBuffer, 0, outBuffer, 0, readSize);
			try {
			    // All-zero buffers are dropped: a buffer of [0,0,0] is never queued, while [0,3,0]
			    // is.
			    boolean hasNoneZero = false;
                for (short x : outBuffer) {
                    if (x != 0) {
                        hasNoneZero = true;
                        break;
                    }
                }
			    //过滤掉全空数据
			    if (hasNoneZero) {
                    outputQueue.put(outBuffer);
                }
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.v("AudioRecordCatcher get interrupted Exception.");
				if (stopped) {
					break;
				}
			}
		}
		// 录音线程自己释放录音器
		releaseRecorder();
	}
}
