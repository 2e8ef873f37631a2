/*
 * Describes one item of a print job: a content object, the parameters that shape it, and a type
 * tag set by the constructor used. A String with CharacterParams gives TYPE_CHARACTER, a String
 * with BarCodeParams gives TYPE_BARCODE, and a Bitmap with GraphParams gives TYPE_GRAPH. The
 * setters are private, so these values are fixed once built. It crosses processes as the type int
 * followed by content and params written with writeValue.
 */
package com.torderel.print.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import android.annotation.NonNull;

public class PrintItemJobInfo implements Parcelable {

    public static final int TYPE_CHARACTER = 1;
    public static final int TYPE_BARCODE = 2;
    public static final int TYPE_GRAPH = 3;

    /**
     * Holds a String or a Bitmap depending on type, so callers should check getType before casting
     * getContent or getParams.
     */
    private Object content;
    private Object params;
    private int type;

    public static final Creator<PrintItemJobInfo> CREATOR = new Creator<PrintItemJobInfo>() {
        public PrintItemJobInfo createFromParcel(Parcel source) {
            return new PrintItemJobInfo(source);
        }
        public PrintItemJobInfo[] newArray(int size) {
            return new PrintItemJobInfo[size];
        }
    };

    ;

    public PrintItemJobInfo(String content, CharacterParams params) {
        initPrintTask(content, params, TYPE_CHARACTER);
    };

    public PrintItemJobInfo(String content, BarCodeParams params) {
        initPrintTask(content, params, TYPE_BARCODE);
    }

    public PrintItemJobInfo(@NonNull Bitmap content, GraphParams params) {
        initPrintTask(content, params, TYPE_GRAPH);
    }

    public PrintItemJobInfo(Parcel in) {
        type = in.readInt();
        // The class loader lets readValue load Parcelable params classes from this package; the
        // order type, content, params matches writeToParcel.
        content = in.readValue(PrintItemJobInfo.class.getClassLoader());
        params = in.readValue(PrintItemJobInfo.class.getClassLoader());
    }

    /**
     * Example: new PrintItemJobInfo("A1", new CharacterParams()) stores "A1", the params and type
     * 1.
     */
    private void initPrintTask(@NonNull Object context, Object params,
        int type) {
        setContent(context);
        setParams(params);
        setType(type);
    }

    public Object getContent() {
        return content;
    }

    public Object getParams() {
        return params;
    }

    public int getType() {
        return type;
    }

    private void setContent(Object content) {
        this.content = content;
    }

    private void setParams(Object params) {
        this.params = params;
    }

    private void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        // writeValue puts a kind tag before each value, so a null params is sent as a null tag and
        // read back as null.
        dest.writeValue(content);
        dest.writeValue(params);
    }

    public @interface PrintItemJobType {
    }
}
