/*
 * A timer task that hands its PendingWrite back to the owning RetryingBoxWriter when it fires; the
 * writer decides whether to resend it.
 */
package com.torderel.openplatform.box;

import java.util.TimerTask;

class RetryTask extends TimerTask {
	final RetryingBoxWriter owner;

	private final PendingWrite pending;

	public RetryTask(RetryingBoxWriter paramRetryingBoxWriter, PendingWrite paramPendingWrite) {
		owner = paramRetryingBoxWriter;
		pending = paramPendingWrite;
	}

	@Override
	public void run() {
		owner.retryPending(pending);
	}

}
