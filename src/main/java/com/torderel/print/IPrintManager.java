package com.torderel.print;

import android.os.IInterface;
import android.os.RemoteException;

import com.torderel.print.model.PrintJobStatusResponse;

public interface IPrintManager extends IInterface {

    public PrintJobStatusResponse printLocaleJob(java.lang.String jobName, com.torderel.print.model.PrintJobInfo printJob, com.torderel.print.IPrintJobStatusCallback callback) throws RemoteException;

    public void printCloudJob(java.lang.String jobName, com.torderel.print.model.PrintJobInfo printJob, com.torderel.print.ICloudPrintJobStatusCallback callback, java.util.List<java.lang.String> urlStrings) throws RemoteException;

    public int getPrintStatus() throws RemoteException;

    public void registerCallback(com.torderel.print.IPrintStatusCallback callback) throws RemoteException;

    public void unregisterCallback(com.torderel.print.IPrintStatusCallback callback) throws RemoteException;
}
