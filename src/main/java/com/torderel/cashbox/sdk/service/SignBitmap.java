/*
 * Wraps a Bitmap so it can cross a binder inside a Parcel. It writes and reads only the bitmap's
 * own parcel form.
 */
package com.torderel.cashbox.sdk.service;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 签名图片, 随支付结果一起返回给调用方
 */
public class SignBitmap implements Parcelable {

    /**
     * Android finds this field by name when it unparcels a SignBitmap.
     */
    public static final Parcelable.Creator CREATOR = new SignBitmapCreator();

    final Bitmap bitmap;

    public SignBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Reads through Bitmap.CREATOR to match writeToParcel, so the two methods must keep the same
     * format.
     */
    SignBitmap(Parcel parcel) {
        bitmap = Bitmap.CREATOR.createFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A SignBitmap built with a null bitmap throws a NullPointerException here.
        bitmap.writeToParcel(dest, flags);
    }
}
