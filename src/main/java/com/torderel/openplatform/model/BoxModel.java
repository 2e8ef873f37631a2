/*
 * Holds a box serial number and a box type. A box is created from a device id, from the packed
 * boxSn column or from a Parcel. The Creator and writeToParcel handle the two strings in the same
 * order.
 */
package com.torderel.openplatform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torderel.openplatform.util.CashBoxUtils;

import java.io.Serializable;

/**
 * boxSn替代udid
 *
 */
public class BoxModel implements Serializable {
    String boxSn;
    String mBoxType;

    public static BoxModel createBoxModel(String deviceID) {
        BoxModel boxModel = new BoxModel();
        // Only the serial is set, shortened from the device id by CashBoxUtils; the type stays
        // null.
        boxModel.setBoxSn(CashBoxUtils.getShortSNFromUDID(deviceID));
        return boxModel;
    }

    public String getBoxSn() {
        return boxSn;
    }

    public String getBoxType() {
        return mBoxType;
    }

    public void setBoxSn(String boxSn) {
        this.boxSn = boxSn;
    }

    public void setBoxType(String boxType) {
        mBoxType = boxType;
    }

    public static final Parcelable.Creator<BoxModel> CREATOR = new Parcelable.Creator<BoxModel>() {
        @Override
        public BoxModel[] newArray(int size) {
            return new BoxModel[size];
        }

        @Override
        public BoxModel createFromParcel(Parcel source) {
            BoxModel boxModel = new BoxModel();
            // Reads boxSn and then the type, the order in which writeToParcel writes them;
            // changing one side requires changing the other.
            boxModel.boxSn = source.readString();
            boxModel.mBoxType = source.readString();
            return boxModel;
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(boxSn);
        dest.writeString(mBoxType);
    }
}
