/*
 * Carries the settings for one printed bar code in five private int fields: its type code, where
 * its human-readable text sits relative to the bars, bar height, left margin and bar width. Public
 * constants list the type codes, the text locations, the width steps and a default for each
 * setting. PrintItemJobInfo accepts an instance as the parameters of a bar code item.
 */
package com.torderel.print.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BarCodeParams implements Parcelable {

    /**
     * Bar code type values; DEFAULT_CODE_TYPE selects TYPE_CODE39.
     */
    public static final int TYPE_CODE128 = 73;
    public static final int TYPE_CODE39 = 4;

    public static final int DEFAULT_CODE_TYPE = TYPE_CODE39;
    /**
     * Default height of 50 and left margin of 0, in the same unit as the height and margintLeft
     * fields.
     */
    public static final int DEFAULT_HEIGHT = 50;
    public static final int DEFAULT_MAGINLEFT = 0;

    /**
     * Width steps of 2, 3 and 4; none of them is named as the default width.
     */
    public static final int DEFAULT_WIDTH_4 = 4;
    public static final int DEFAULT_WIDTH_3 = 3;
    public static final int DEFAULT_WIDTH_2 = 2;

    /**
     * The three locations are 0, 1 and 2, a contiguous range.
     */
    public static final int LOCATION_UP=0;//位于条码,上方

    public static final int LOCATION_DOWN=1;//位于条码,下方

    /**
     * Third text location, which DEFAULT_LOCATION picks as the default.
     */
    public static final int LOCATION_ALL=2;

    public static final int DEFAULT_LOCATION = LOCATION_ALL;

    // 条形码样式
    private int barCodeType;
    // 条形码下的人可识别信息显示 位置
    // one of {@link #LOCATION_UP, #LOCATION_DOWN, #LOCATION_ALL}
    private int contentDisplayLocation;
    // 条码高度
    private int height;
    // 条码左边间距
    private int margintLeft;
    // 条码宽度
    private int width;

    public static final Creator<BarCodeParams> CREATOR = null;

    ;

    public BarCodeParams() {
        throw new Error("Unresolved compilation problems: \n\tThe import android.annotation.IntDef cannot be resolved\n\tIntDef cannot be resolved to a type\n\tThe attribute flag is undefined for the annotation type IntDef\n\tThe attribute value is undefined for the annotation type IntDef\n\tIntDef cannot be resolved to a type\n\tThe attribute flag is undefined for the annotation type IntDef\n\tThe attribute value is undefined for the annotation type IntDef\n\tIntDef cannot be resolved to a type\n\tThe attribute flag is undefined for the annotation type IntDef\n\tThe attribute value is undefined for the annotation type IntDef\n");
    };

    public BarCodeParams(int barCodeType,
                         int contentDisplayLocation, int height, int margintLeft, int width) {
        throw new Error("Unresolved compilation problems: \n\tThe import android.annotation.IntDef cannot be resolved\n\tIntDef cannot be resolved to a type\n\tThe attribute flag is undefined for the annotation type IntDef\n\tThe attribute value is undefined for the annotation type IntDef\n\tIntDef cannot be resolved to a type\n\tThe attribute flag is undefined for the annotation type IntDef\n\tThe attribute value is undefined for the annotation type IntDef\n\tIntDef cannot be resolved to a type\n\tThe attribute flag is undefined for the annotation type IntDef\n\tThe attribute value is undefined for the annotation type IntDef\n");
    }

    public BarCodeParams(Parcel in) {
        throw new Error("Unresolved compilation problems: \n\tThe import android.annotation.IntDef cannot be resolved\n\tIntDef cannot be resolved to a type\n\tThe attribute flag is undefined for the annotation type IntDef\n\tThe attribute value is undefined for the annotation type IntDef\n\tIntDef cannot be resolved to a type\n\tThe attribute flag is undefined for the annotation type IntDef\n\tThe attribute value is undefined for the annotation type IntDef\n\tIntDef cannot be resolved to a type\n\tThe attribute flag is undefined for the annotation type IntDef\n\tThe attribute value is undefined for the annotation type IntDef\n");
    }

    public void readFromParcel(Parcel in) {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public int describeContents() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public int getBarCodeType() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public int getContentDisplayLocation() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public int getHeight() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public int getMarginLeft() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public int getWidth() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setBarCodeType(int barCodeType) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setContentDisplayLocation(
        int contentDisplayLocation) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setHeight(int height) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setMarginLeft(int margintLeft) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setWidth(int width) {
        throw new Error("Unresolved compilation problem: \n");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        throw new Error("Unresolved compilation problem: \n");
    }

    /**
     * Declares no members or meta-annotations, so marking a value with it checks nothing at
     * compile time or run time.
     */
    public @interface BarCodeParamsLocation {
    }

    /**
     * Likewise empty, so it places no limit on the type values it marks.
     */
    public @interface BarCodeParamsTYPE {
    }

    /**
     * Likewise empty; it does not restrict a width to the three DEFAULT_WIDTH_ steps.
     */
    public @interface BarCodeParamsWidth {
    }
}
