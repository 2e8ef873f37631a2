/*
 * Parcelable with no fields: writeToParcel writes nothing and createFromParcel reads nothing, so
 * every unparcelled object is a new empty instance. Any field added later has to be written and
 * read in the same order in both methods.
 */
package com.torderel.print.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintJobStatusResponse implements Parcelable {

    public PrintJobStatusResponse() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<PrintJobStatusResponse> CREATOR = new Creator<PrintJobStatusResponse>() {
        public PrintJobStatusResponse createFromParcel(Parcel source) {
            return new PrintJobStatusResponse();
        }
        public PrintJobStatusResponse[] newArray(int size) {
            return new PrintJobStatusResponse[size];
        }
    };

}
