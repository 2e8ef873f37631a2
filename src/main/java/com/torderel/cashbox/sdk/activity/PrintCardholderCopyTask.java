/*
 * Runs after the merchant copy finishes printing and queues the cardholder copy through the
 * activity's print manager. It reports to printFinishCallback rather than to the callback that
 * posted it.
 */
package com.torderel.cashbox.sdk.activity;

class PrintCardholderCopyTask implements Runnable {
    final PrintStatusCallback callback;

    PrintCardholderCopyTask(PrintStatusCallback printStatusCallback) {
        this.callback = printStatusCallback;
    }

    @Override
    public void run() {
        callback.activity.printManager.printLocaleJob(callback.activity.buildCardholderCopyJob(), callback.activity.printFinishCallback);
    }
}
