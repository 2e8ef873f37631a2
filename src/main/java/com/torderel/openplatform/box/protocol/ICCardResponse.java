/*
 * Response tagged with command type 227 that holds the card payload as a hex string; matchesType
 * checks any BoxResponse for that same tag.
 */
package com.torderel.openplatform.box.protocol;

public class ICCardResponse extends BoxResponse {

    private String mData;

    public ICCardResponse() {
        cmdType = 227;
        status = 0;
    }

    public static boolean matchesType(BoxResponse response) {
        return response.cmdType == 227;
    }

    public void setData(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }

    @Override
    public String toString() {
        return super.toString() + "\nmData: " + mData;
    }
}
