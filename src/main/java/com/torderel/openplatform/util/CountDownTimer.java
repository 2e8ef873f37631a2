/*
 * Counts down a fixed duration on the main thread, calling onTick about once per interval and
 * onFinish when time runs out. start stores an end time on the elapsed-realtime clock and posts
 * the first message. Each handled message recomputes the time left, so late delivery does not add
 * up. The instance lock guards all state, and cancel stops callbacks with a flag plus message
 * removal.
 */
package com.torderel.openplatform.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/** 同android.os.CountDownTimer，另可取剩余时间 */
public abstract class CountDownTimer {
    private static final int MSG = 1;

    private final long millisInFuture;
    private final long countdownInterval;
    private long stopTimeInFuture;
    private boolean cancelled = false;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized final void cancel() {
        cancelled = true;
        handler.removeMessages(MSG);
    }

    public synchronized final CountDownTimer start() {
        cancelled = false;
        // A zero or negative duration calls onFinish at once on the calling thread, with no
        // onTick.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }

    public synchronized long getCurrentLeftTime() {
        // Zero before the first start and after the end time. cancel does not reset the end time,
        // so after a cancel this value keeps shrinking.
        return Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (cancelled) {
                    return;
                }
                long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;
                    // In the last partial interval, the next message fires at the end time.
                    // Otherwise the delay is the interval minus the time onTick took, topped up by
                    // whole intervals until it is not negative. For example, a 1000 ms interval
                    // with a 2300 ms onTick gives 700.
                    if (millisLeft < countdownInterval) {
                        delay = Math.max(0, millisLeft - lastTickDuration);
                    } else {
                        delay = countdownInterval - lastTickDuration;
                        while (delay < 0) {
                            delay += countdownInterval;
                        }
                    }
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
