package com.torderel.stub.print;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.torderel.print.ICloudPrintJobStatusCallback;
import com.torderel.print.IPrintJobStatusCallback;
import com.torderel.print.IPrintManager;
import com.torderel.print.IPrintStatusCallback;
import com.torderel.print.PrintManager;
import com.torderel.print.model.PrintItemJobInfo;
import com.torderel.print.model.PrintJobInfo;
import com.torderel.print.model.PrintJobStatusResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.shadows.ShadowServiceManager;

/**
 * Stands in for the vendor ROM's system service {@code torderel_print} (the POS terminal's printer), which these
 * machines lack: an IPrintManager binder that records each job's items (as they come over the binder) and reports the
 * job's status through its IPrintJobStatusCallback: 1 started, then 0 done, or 4 out of paper when {@link #outOfPaper}
 * (the property torderel.print.outOfPaper for a run) says so. Each job's text goes to stdout, the printer's paper.
 * {@link #register(Application)} makes it that system service as the ROM does: the binder in the ServiceManager and
 * the app's PrintManager over it behind {@code getSystemService("torderel_print")}. Run and tests only.
 */
public class PrintService extends IPrintManager.Stub {

    public static final String NAME = "torderel_print";

    /** The setting: the printer has no paper. */
    public volatile boolean outOfPaper = Boolean.getBoolean("torderel.print.outOfPaper");
    /** Each job printed, in order: its items. */
    public final List<List<PrintItemJobInfo>> jobs = new CopyOnWriteArrayList<List<PrintItemJobInfo>>();

    /** A new printer, registered as the system service {@code torderel_print} of the app (call once per app). */
    public static PrintService register(Application app) {
        PrintService printer = new PrintService();
        ShadowServiceManager.addBinderService(NAME, IPrintManager.class, printer);
        shadowOf(app).setSystemService(NAME, new PrintManager(app, IPrintManager.Stub.asInterface(ServiceManager.getService(NAME))));
        return printer;
    }

    @Override
    public PrintJobStatusResponse printLocaleJob(String jobName, PrintJobInfo printJob, IPrintJobStatusCallback callback) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        printJob.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        List<PrintItemJobInfo> items = parcel.createTypedArrayList(PrintItemJobInfo.CREATOR);
        parcel.recycle();
        jobs.add(items);
        String taskId = String.valueOf(jobs.size());
        System.out.print("printer: job " + taskId + " of " + jobName + (outOfPaper ? ", out of paper\n" : "\n") + text(jobs.size() - 1));
        callback.onPrintJobStatusChange(1, taskId);
        callback.onPrintJobStatusChange(outOfPaper ? 4 : 0, taskId);
        return new PrintJobStatusResponse();
    }

    /** The text items of job i, joined. */
    public String text(int i) {
        StringBuilder sb = new StringBuilder();
        for (PrintItemJobInfo item : jobs.get(i)) {
            sb.append(item.getType() == PrintItemJobInfo.TYPE_CHARACTER ? item.getContent() : "[image]\n");
        }
        return sb.toString();
    }

    @Override
    public void printCloudJob(String jobName, PrintJobInfo printJob, ICloudPrintJobStatusCallback callback, List<String> urlStrings) {
    }

    @Override
    public int getPrintStatus() {
        return outOfPaper ? 4 : 0;
    }

    @Override
    public void registerCallback(IPrintStatusCallback callback) {
    }

    @Override
    public void unregisterCallback(IPrintStatusCallback callback) {
    }
}
