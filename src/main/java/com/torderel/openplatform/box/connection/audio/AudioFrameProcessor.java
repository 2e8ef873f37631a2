/*
 * Runs a background decoding thread that takes PCM buffers from the queue the recorder fills,
 * passes each through the filter pipeline, and turns the result into frames for the owning
 * connection. The processor is itself the bit, byte and frame callback handed to the pipeline and
 * to both decoders it creates. Bits arrive in onZeroBit/onOneBit and go to the byte decoder. Bytes
 * written back through writeByte go to the frame decoder, and finished frames reach onFrame and
 * are dispatched to the connection. Any decoding exception resets both decoders, so the next frame
 * starts from empty state.
 */
package com.torderel.openplatform.box.connection.audio;

import android.os.Process;

import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.Log;

import java.util.concurrent.BlockingQueue;

public class AudioFrameProcessor extends Thread implements BitListener,
		ByteSink, FrameSink {

	/**
	 * Set only by interrupt(). run() leaves its loop only when an interrupt arrives with this flag
	 * set.
	 */
	private volatile boolean stopped = false;

	private boolean sinkEnabled = false;

	private final BlockingQueue<short[]> pcmQueue;

	private FilterPipeline pipeline;

	private ByteDecoder byteDecoder;

	private AudioJackConnection owner;

	private PcmWriterThread sink;

	private FrameDecoder receiver;

	public AudioFrameProcessor(BlockingQueue<short[]> pcmRecorderQueue,
			AudioJackConnection audioJackConnection) {
		pcmQueue = pcmRecorderQueue;
		owner = audioJackConnection;
		pipeline = new FilterPipeline(this);
		byteDecoder = new ByteDecoder(this);
		receiver = new FrameDecoder(this);
	}

	private void processPcm(short[] pcmbuf) {
		pipeline.process(pcmbuf);
	}

	private void feedSink(short[] pcmbuf) {
		if (sinkEnabled) {
			sink.enqueue(pcmbuf);
		}
	}

	/**
	 * Called after every decode error in this class and by the command sender's reset callback. It
	 * drops any partial byte and frame state.
	 */
	public void resetDecoders() {
		byteDecoder.reset();
		receiver.reset();
	}

	@Override
	public void writeByte(byte b) {
		try {
			receiver.feed(b);
		} catch (SignalFormatException e) {
			e.printStackTrace();
			resetDecoders();
		}
	}

	@Override
	public void onFrame(byte[] frameData) {
		if (frameData != null && frameData.length != 0) {
			Log.v("get a frame: " + ByteUtils.byteArray2HexString(frameData));
			owner.dispatchFrame(frameData);
		}
	}

	public void deactivate() {
		sinkEnabled = false;
		if (sink != null) {
			sink.finish();
		}
	}

	@Override
	public void onZeroBit() {
		try {
			byteDecoder.onZeroBit();
		} catch (SignalStateException e) {
			e.printStackTrace();
			resetDecoders();
		}
	}

	@Override
	public void onOneBit() {
		try {
			byteDecoder.onOneBit();
		} catch (SignalStateException e) {
			e.printStackTrace();
			resetDecoders();
		}
	}

	/**
	 * 中断即停止处理
	 */
	@Override
	public void interrupt() {
		stopped = true;
		super.interrupt();
	}

	public void run() {

		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		while (true) {
			try {
				short[] pcmbuf = pcmQueue.take();
				// The raw buffer goes to the sink before filtering, because filters such as
				// BuzzFilter change the array in place.
				feedSink(pcmbuf);
				processPcm(pcmbuf);
			} catch (InterruptedException e) {
				e.printStackTrace();
				if (stopped) {
					break;
				}
			}
		}
	}
}
