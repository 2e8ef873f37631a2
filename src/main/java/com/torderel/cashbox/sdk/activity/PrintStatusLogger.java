/*
 * Listens to a print job and only logs each status change with the activity's order and external
 * trade numbers. Unlike PrintStatusCallback, it records no timing and schedules no further print.
 * By the log text, 0 is completion, 1 is start, 4 is paper out and -1 is failure; any other value
 * gets only the first generic line.
 */
package com.torderel.cashbox.sdk.activity;

import android.util.Log;

import com.torderel.print.IPrintJobStatusCallback;

class PrintStatusLogger extends IPrintJobStatusCallback.Stub {

    final TransactionSignOrderActivity activity;

    PrintStatusLogger(TransactionSignOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrintJobStatusChange(int status, String taskId) {
        Log.e("打印机 客户端", "onPrintTaskStatusChange status = " + status + "taskId=" + taskId);
        if (status == 0) {
            com.torderel.openplatform.util.Log.e("0:打印任务完成----订单号：" + activity.orderNo + " 外部订单号：" + activity.outTradeNo + "/n");
        }
        if (status == 1) {
            com.torderel.openplatform.util.Log.e("1:打印任务开始" + "/n");
        }
        if (status == 4) {
            com.torderel.openplatform.util.Log.e("4：打印任务的时候出现缺纸" + "/n");
        }
        if (status == -1) {
            com.torderel.openplatform.util.Log.e("-1：打印任务失败" + "/n");
        }
    }
}
