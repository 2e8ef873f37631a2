/*
 * Carries a print job as an ordered list of item tasks across Parcel boundaries. Each item is
 * written with writeTypedList and rebuilt through PrintItemJobInfo.CREATOR, preserving list order.
 */
package com.torderel.print.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PrintJobInfo implements Parcelable {

    /**
     * Starts empty and grows only through addPrintItemJobTask or parcel reading, so a new job
     * parcels as an empty list.
     */
    private List<PrintItemJobInfo> printItemJobTasks = new ArrayList<PrintItemJobInfo>();

    public PrintJobInfo() {

    }

    public PrintJobInfo(Parcel in) {
        // Must read exactly what writeToParcel writes, one typed list, or the unparcelled job will
        // not match.
        in.readTypedList(printItemJobTasks, PrintItemJobInfo.CREATOR);
    }

    public void addPrintItemJobTask(PrintItemJobInfo printItemJobInfo) {
        printItemJobTasks.add(printItemJobInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(printItemJobTasks);
    }

    public static final Creator<PrintJobInfo> CREATOR = new Creator<PrintJobInfo>() {
        public PrintJobInfo createFromParcel(Parcel source) {
            return new PrintJobInfo(source);
        }
        public PrintJobInfo[] newArray(int size) {
            return new PrintJobInfo[size];
        }
    };

}
