package com.torderel.cashbox.sdk.activity;

class PrintRetryTask implements Runnable {
    final PrintStatusCallback callback;

    PrintRetryTask(PrintStatusCallback printStatusCallback) {
        this.callback = printStatusCallback;
    }

    @Override
    public void run() {
        callback.activity.printManager.printLocaleJob(callback.activity.buildCardholderCopyJob(), callback.activity.printFinishCallback);
    }
}
