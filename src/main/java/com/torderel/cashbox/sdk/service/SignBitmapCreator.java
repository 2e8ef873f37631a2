/*
 * Parcelable creator for SignBitmap: the raw interface methods delegate to typed helpers that
 * build one from a parcel or allocate an array of the requested size.
 */
package com.torderel.cashbox.sdk.service;

import android.os.Parcel;
import android.os.Parcelable;

final class SignBitmapCreator implements Parcelable.Creator {
    public SignBitmap createSignBitmap(Parcel parcel) {
        return new SignBitmap(parcel);
    }

    public SignBitmap[] newSignBitmapArray(int size) {
        return new SignBitmap[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createSignBitmap(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newSignBitmapArray(size);
    }
}
