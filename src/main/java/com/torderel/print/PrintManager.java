/*
 * Client-side wrapper around an IPrintManager binder. Each method forwards to the service and
 * turns RemoteException into an unchecked exception through rethrowFromSystemServer, so callers
 * handle no checked exceptions. The package name is read once from the Context at construction and
 * is sent as the job name for local jobs.
 */
package com.torderel.print;

import android.content.Context;
import android.os.RemoteException;

import com.torderel.print.model.PrintJobInfo;
import com.torderel.print.model.PrintJobStatusResponse;

import java.util.List;

import android.annotation.NonNull;

public final class PrintManager {
    private static final String LOG_TAG = "Torderel PrintManager";
    private static final boolean DEBUG = false;

    private Context mContext;
    private IPrintManager mService;
    private String mPackageName;

    /**
     * The context must be non-null, since getPackageName is called on it right away.
     */
    public PrintManager(Context context, IPrintManager service) {
        mContext = context;
        mService = service;
        mPackageName = context.getPackageName();
    }

    public PrintJobStatusResponse printLocaleJob(@NonNull PrintJobInfo printJob,
        IPrintJobStatusCallback callback) {
        try {
            // The caller's package name, not a name the caller chooses, goes to the service as
            // jobName; printCloudJob, by contrast, takes jobName as a parameter.
            return mService.printLocaleJob(mPackageName, printJob, callback);
        } catch (RemoteException e) {
            // rethrowFromSystemServer throws the unchecked exception itself; the throw keyword
            // only lets the compiler see that the method ends here.
            throw e.rethrowFromSystemServer();
        }
    }

    public void printCloudJob(String jobName, @NonNull PrintJobInfo printJob,
        ICloudPrintJobStatusCallback callback, @NonNull List<String> urlStrings) {
        try {
            mService.printCloudJob(jobName, printJob, callback, urlStrings);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

    public int getPrintStatus() {
        try {
            return mService.getPrintStatus();
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

    public void registerCallback(IPrintStatusCallback callback) {
        try {
            mService.registerCallback(callback);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

    public void unregisterCallback(IPrintStatusCallback callback) {
        try {
            mService.unregisterCallback(callback);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

}
