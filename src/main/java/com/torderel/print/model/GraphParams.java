/*
 * Holds the width and height for an image print item and writes them to a parcel as two ints,
 * width first. Both defaults are 0, which the no-arg constructor also leaves in place through
 * Java's zero initialisation.
 */
package com.torderel.print.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GraphParams implements Parcelable{
    
    public static final int DEFAULT_WIDTH = 0;
    public static final int DEFAULT_HEIGHT = 0;
    
    private int width; //边长
    private int height; //图片高度
    
    public GraphParams() {
        
    }
    
    public GraphParams(int width, int height) {
        setWidth(width);
        setHeight(height);
    };
    
    /**
     * Reads width and then height, the order writeToParcel uses; CREATOR calls this constructor,
     * not readFromParcel.
     */
    public GraphParams(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
    };

    public void readFromParcel(Parcel in) {
        
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getHeight() {
        return height;
    }
    
    public int getWidth() {
        return width;
    }
    
    public void setHeight(int height) {
        this.height = height;
    }
    
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }
    
    /**
     * Rebuilds a GraphParams from a parcel, used when a params value is read back as a Parcelable.
     */
    public static final Creator<GraphParams> CREATOR = new Creator<GraphParams>() {
        public GraphParams createFromParcel(Parcel source) {
            return new GraphParams(source);
        }
        public GraphParams[] newArray(int size) {
            return new GraphParams[size];
        }
    };

}
