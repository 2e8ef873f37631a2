/*
 * Holds the character scaling for a text print item as two int multipliers, height and width, and
 * sends them across processes as two ints in that order. The no-arg constructor gives 1 by 1, and
 * the DOUBLE_ constants give 2 on each axis.
 */
package com.torderel.print.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CharacterParams implements Parcelable {

    /**
     * A factor of 2 doubles an axis against the base font, and 1 leaves it unchanged.
     */
    public static final int DOUBLE_DEFAULT_FONT_SIZE_HEIGHT = 2;
    public static final int DOUBLE_DEFAULT_FONT_SIZE_WIDTH = 2;
    public static final int DEFAULT_FONT_SIZE_HEIGHT = 1;
    public static final int DEFAULT_FONT_SIZE_WIDTH = 1;

    //字符周围填充高度与原字体高度之比
    private int fontSizeHeight;
    //字符周围填充宽度与原字体宽度之比
    private int fontSizeWidth;

    /**
     * Rebuilds an instance from a parcel by reading the two ints in the order writeToParcel wrote
     * them.
     */
    public static final Creator<CharacterParams> CREATOR = new Creator<CharacterParams>() {
        public CharacterParams createFromParcel(Parcel source) {
            return new CharacterParams(source);
        }
        public CharacterParams[] newArray(int size) {
            return new CharacterParams[size];
        }
    };

    ;

    public CharacterParams() {
        // Example: new CharacterParams() yields fontSizeHeight 1 and fontSizeWidth 1.
        this(DEFAULT_FONT_SIZE_HEIGHT, DEFAULT_FONT_SIZE_WIDTH);
    };

    public CharacterParams(int fontSizeHeight,
                           int fontSizeWidth) {
        setFontSizeHeight(fontSizeHeight);
        setFontSizeWidth(fontSizeWidth);
    }

    public CharacterParams(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // Height is read first and width second; changing the order on only one side would
        // silently swap the two values.
        fontSizeHeight = in.readInt();
        fontSizeWidth = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getFontSizeHeight() {
        return fontSizeHeight;
    }

    public int getFontSizeWidth() {
        return fontSizeWidth;
    }

    public void setFontSizeHeight(int fontSizeHeight) {
        this.fontSizeHeight = fontSizeHeight;
    }

    public void setFontSizeWidth(int fontSizeWidth) {
        this.fontSizeWidth = fontSizeWidth;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fontSizeHeight);
        dest.writeInt(fontSizeWidth);
    }

    /**
     * Declares no members or meta-annotations, so it checks nothing about the values it marks.
     */
    public @interface CharacterParamsHeight {
    }

    public @interface CharacterParamsWidth {
    }
}
