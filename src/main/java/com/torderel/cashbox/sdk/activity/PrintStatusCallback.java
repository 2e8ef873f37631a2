/*
 * Listens to the merchant-copy print job. Status 1 records when printing started. Status 0 logs
 * the order numbers and duration, then after two seconds on the main thread runs
 * PrintCardholderCopyTask to print the cardholder copy. Statuses 4 and -1 are only logged, so no
 * cardholder copy follows them.
 */
package com.torderel.cashbox.sdk.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.torderel.print.IPrintJobStatusCallback;

class PrintStatusCallback extends IPrintJobStatusCallback.Stub {

    final TransactionSignOrderActivity activity;

    PrintStatusCallback(TransactionSignOrderActivity transactionSignOrderActivity) {
        this.activity = transactionSignOrderActivity;
    }

    @Override
    public void onPrintJobStatusChange(int status, String taskId) {
        Log.e("打印机 客户端", "onPrintTaskStatusChange status = " + status + "taskId=" + taskId);
        if (status == 0) {
            // Whole seconds since the status-1 timestamp, by integer division (for example, 7400
            // ms becomes 7). The value is stored in the activity's startTime field.
            activity.startTime = (SystemClock.elapsedRealtime() - activity.timeStamp) / 1000L;
            com.torderel.openplatform.util.Log.e("0:打印任务完成----订单号：" + activity.orderNo + " 外部订单号：" + activity.outTradeNo + "/n    " + "打印耗时" + activity.startTime);
            // print the next copy after a short delay
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new PrintCardholderCopyTask(this), 2000);
        }
        if (status == 1) {
            activity.timeStamp = SystemClock.elapsedRealtime();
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
