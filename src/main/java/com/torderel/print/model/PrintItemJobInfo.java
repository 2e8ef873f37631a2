package com.torderel.print.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.NonNull;

public class PrintItemJobInfo implements Parcelable {

    public static final int TYPE_CHARACTER = 1;
    public static final int TYPE_BARCODE = 2;
    public static final int TYPE_GRAPH = 3;

    private Object content;
    private Object params;
    private int type;

    public static final Creator<PrintItemJobInfo> CREATOR = null;

    ;

    public PrintItemJobInfo(String content, CharacterParams params) {
        throw new Error("Unresolved compilation problems: \n\tThe import android.annotation.IntDef cannot be resolved\n\tThe import android.annotation.NonNull cannot be resolved\n\tIntDef cannot be resolved to a type\n\tThe attribute flag is undefined for the annotation type IntDef\n\tThe attribute value is undefined for the annotation type IntDef\n\tNonNull cannot be resolved to a type\n");
    };

    public PrintItemJobInfo(String content, BarCodeParams params) {
        throw new Error("Unresolved compilation problems: \n\tThe import android.annotation.IntDef cannot be resolved\n\tThe import android.annotation.NonNull cannot be resolved\n\tIntDef cannot be resolved to a type\n\tThe attribute flag is undefined for the annotation type IntDef\n\tThe attribute value is undefined for the annotation type IntDef\n\tNonNull cannot be resolved to a type\n");
    }

    public PrintItemJobInfo(@NonNull Bitmap content, GraphParams params) {
        throw new Error("Unresolved compilation problems: \n\tThe import android.annotation.IntDef cannot be resolved\n\tThe import android.annotation.NonNull cannot be resolved\n\tIntDef cannot be resolved to a type\n\tThe attribute flag is undefined for the annotation type IntDef\n\tThe attribute value is undefined for the annotation type IntDef\n\tNonNull cannot be resolved to a type\n");
    }

    public PrintItemJobInfo(Parcel in) {
        throw new Error("Unresolved compilation problems: \n\tThe import android.annotation.IntDef cannot be resolved\n\tThe import android.annotation.NonNull cannot be resolved\n\tIntDef cannot be resolved to a type\n\tThe attribute flag is undefined for the annotation type IntDef\n\tThe attribute value is undefined for the annotation type IntDef\n\tNonNull cannot be resolved to a type\n");
    }

    private void initPrintTask(@NonNull Object context, Object params,
        int type) {
        throw new Error("Unresolved compilation problem: \n\tNonNull cannot be resolved to a type\n");
    }

    public Object getContent() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public Object getParams() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public int getType() {
        throw new Error("Unresolved compilation problem: \n");
    }

    private void setContent(Object content) {
        throw new Error("Unresolved compilation problem: \n");
    }

    private void setParams(Object params) {
        throw new Error("Unresolved compilation problem: \n");
    }

    private void setType(int type) {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public int describeContents() {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        throw new Error("Unresolved compilation problem: \n");
    }

}
