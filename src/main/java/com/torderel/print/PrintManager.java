package com.torderel.print;

import android.content.Context;

import com.torderel.print.model.PrintJobInfo;
import com.torderel.print.model.PrintJobStatusResponse;

import java.util.List;

import unnamed.NonNull;

public final class PrintManager {
    private static final String LOG_TAG = "Torderel PrintManager";
    private static final boolean DEBUG = false;

    private Context mContext;
    private IPrintManager mService;
    private String mPackageName;

    public PrintManager(Context context, IPrintManager service) {
        throw new Error("Unresolved compilation problems: \n\tThe import android.annotation.NonNull cannot be resolved\n\tNonNull cannot be resolved to a type\n\tNonNull cannot be resolved to a type\n\tNonNull cannot be resolved to a type\n");
    }

    public PrintJobStatusResponse printLocaleJob(@NonNull PrintJobInfo printJob,
        IPrintJobStatusCallback callback) {
        throw new Error("Unresolved compilation problem: \n\tNonNull cannot be resolved to a type\n");
    }

    public void printCloudJob(String jobName, @NonNull PrintJobInfo printJob,
        ICloudPrintJobStatusCallback callback, @NonNull List<String> urlStrings) {
        throw new Error("Unresolved compilation problems: \n\tNonNull cannot be resolved to a type\n\tNonNull cannot be resolved to a type\n");
    }

    public int getPrintStatus() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void registerCallback(IPrintStatusCallback callback) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void unregisterCallback(IPrintStatusCallback callback) {
        throw new Error("Unresolved compilation problem: \n");
    }

}
