/*
 * Writes frames to a ByteWriter and resends the latest single-frame write on a shared timer until
 * a matching acknowledgement arrives or its retries run out. write records the frame as the one
 * pending write and schedules a RetryTask. onPacketAck clears the pending write on a match. A new
 * write replaces the pending one, so older tasks stop at their next firing. setWriteSink must be
 * called before any write.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.box.protocol.BoxException;
import com.torderel.openplatform.box.protocol.BoxResponse;
import com.torderel.openplatform.box.protocol.FrameDecoderChain;
import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.Constants;
import com.torderel.openplatform.util.Log;

import java.util.Timer;

public class RetryingBoxWriter {
	private ByteWriter writeSink;
	/**
	 * The count includes the first send. With 3, the frame is written at 0, one interval and two
	 * intervals, and the task at three intervals stops the chain.
	 */
	private final int maxRetries;
	private final int retryIntervalMs;
	private PendingWrite pendingWrite;
	// 所有重发共用一个定时器线程
	private static final Timer RETRY_TIMER = new Timer(true);

	public RetryingBoxWriter(int maxRetryNum, int retryInterval) {
		maxRetries = maxRetryNum;
		retryIntervalMs = retryInterval;
	}

	void retryPending(PendingWrite paramPendingWrite) {
		// 应答线程可能同时清空 pendingWrite，先取本地引用
		PendingWrite current = pendingWrite;
		// Matching is by session, type and cmd, not by identity. A newer write with the same three
		// values therefore keeps an older task's chain running alongside its own.
		if ((paramPendingWrite == null)
				|| (current == null)
				|| (current.session != paramPendingWrite.session)
				|| (current.type != paramPendingWrite.type)
				|| (current.cmd != paramPendingWrite.cmd))
			return;
		current.retriesLeft -= 1;
		if (current.retriesLeft > 0) {
			if (Constants.DEBUG)
				Log.d(
						new StringBuilder()
								.append("retry write:")
								.append(ByteUtils
										.byteArray2HexString(current.data))
								.toString(), new Throwable());
			writeSink.writeBytes(current.data);
			RETRY_TIMER.schedule(new RetryTask(this, current),
					retryIntervalMs);
		} else {
			Log.d("don't retry");
		}
	}

	public void onPacketAck(BoxResponse paramBoxResponse) {
		if ((paramBoxResponse == null) || (pendingWrite == null))
			return;
		// The response's type, cmdType and cmd are compared with the stored session, type and cmd;
		// an acknowledgement for any other frame leaves the pending write in place.
		if (paramBoxResponse.type == pendingWrite.session
				&& paramBoxResponse.cmdType == pendingWrite.type
				&& paramBoxResponse.cmd == pendingWrite.cmd)
			pendingWrite = null;
	}

	public void setWriteSink(ByteWriter writeSink_) {
		writeSink = writeSink_;
	}

	public void write(byte[] paramArrayOfByte) throws BoxException {
		PendingWrite localPendingWrite = new PendingWrite(this);
		localPendingWrite.data = paramArrayOfByte;

		FrameDecoderChain localFrameDecoderChain = new FrameDecoderChain();
		byte[][] arrayOfByte = localFrameDecoderChain
				.unpackFrames(paramArrayOfByte);
		// Input that holds several frames is written once, with no tracking or retry.
		if (arrayOfByte.length > 1) {
			writeSink.writeBytes(paramArrayOfByte);
			return;
		}
		byte[] arrayOfByte2 = arrayOfByte[0];
		byte session = localFrameDecoderChain.readSequence((paramArrayOfByte));
		if ((arrayOfByte2 == null) || (arrayOfByte2.length <= 2)) {
			writeSink.writeBytes(paramArrayOfByte);
			return;
		}

		byte type = arrayOfByte2[0];
		byte cmd = arrayOfByte2[1];
		// Masking stores each byte as 0–255, so a byte of -86 becomes 170.
		localPendingWrite.type = (type & 0xFF);
		localPendingWrite.cmd = (cmd & 0xFF);
		localPendingWrite.session = (session & 0xFF);
		localPendingWrite.retriesLeft = maxRetries;
		Log.d(
				new StringBuilder()
						.append("add session = ")
						.append(Integer.toHexString(localPendingWrite.session))
						.append("; type = ")
						.append(Integer.toHexString(localPendingWrite.type))
						.append("; cmd = ")
						.append(Integer.toHexString(localPendingWrite.cmd))
						.toString());

		// The pending write is set before the bytes go out, so an acknowledgement that arrives
		// immediately can clear it.
		pendingWrite = localPendingWrite;
		writeSink.writeBytes(paramArrayOfByte);
		RETRY_TIMER.schedule(new RetryTask(this, pendingWrite),
				retryIntervalMs);
	}

}
