package com.torderel.print.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CharacterParams implements Parcelable {

    public static final int DOUBLE_DEFAULT_FONT_SIZE_HEIGHT = 2;
    public static final int DOUBLE_DEFAULT_FONT_SIZE_WIDTH = 2;
    public static final int DEFAULT_FONT_SIZE_HEIGHT = 1;
    public static final int DEFAULT_FONT_SIZE_WIDTH = 1;

    //字符周围填充高度与原字体高度之比
    private int fontSizeHeight;
    //字符周围填充宽度与原字体宽度之比
    private int fontSizeWidth;

    public static final Creator<CharacterParams> CREATOR = null;

    ;

    public CharacterParams() {
        throw new Error("Unresolved compilation problems: \n\tThe import android.annotation.IntDef cannot be resolved\n\tIntDef cannot be resolved to a type\n\tThe attribute flag is undefined for the annotation type IntDef\n\tThe attribute value is undefined for the annotation type IntDef\n\tIntDef cannot be resolved to a type\n\tThe attribute flag is undefined for the annotation type IntDef\n\tThe attribute value is undefined for the annotation type IntDef\n");
    };

    public CharacterParams(int fontSizeHeight,
                           int fontSizeWidth) {
        throw new Error("Unresolved compilation problems: \n\tThe import android.annotation.IntDef cannot be resolved\n\tIntDef cannot be resolved to a type\n\tThe attribute flag is undefined for the annotation type IntDef\n\tThe attribute value is undefined for the annotation type IntDef\n\tIntDef cannot be resolved to a type\n\tThe attribute flag is undefined for the annotation type IntDef\n\tThe attribute value is undefined for the annotation type IntDef\n");
    }

    public CharacterParams(Parcel in) {
        throw new Error("Unresolved compilation problems: \n\tThe import android.annotation.IntDef cannot be resolved\n\tIntDef cannot be resolved to a type\n\tThe attribute flag is undefined for the annotation type IntDef\n\tThe attribute value is undefined for the annotation type IntDef\n\tIntDef cannot be resolved to a type\n\tThe attribute flag is undefined for the annotation type IntDef\n\tThe attribute value is undefined for the annotation type IntDef\n");
    }

    public void readFromParcel(Parcel in) {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public int describeContents() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public int getFontSizeHeight() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public int getFontSizeWidth() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setFontSizeHeight(int fontSizeHeight) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setFontSizeWidth(int fontSizeWidth) {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        throw new Error("Unresolved compilation problem: \n");
    }
}
