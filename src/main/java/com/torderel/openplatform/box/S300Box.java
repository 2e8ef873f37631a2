/*
 * Singleton box whose transport is the serial connection, added and made active on creation.
 * setUdid stores an id only when characters 8–11 read "01" then "83", and it logs on every call
 * whether the id was accepted or not.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.box.connection.serial.SerialConnection;
import com.torderel.openplatform.util.Log;

public class S300Box extends BoxCommandBase {
    private static S300Box instance;

    private S300Box() {
        Log.d("S300 BOX: create Native S300 box");
        this.connection.addConnection(SerialConnection.getInstance());
        this.connection.setActiveConnection(SerialConnection.getInstance());
    }

    public static boolean isUdidS300(String udid) {
        // Needs more than 12 characters, with "83" at indexes 10–11.
        return udid != null && udid.length() > 12 && udid.substring(10, 12).equals("83");
    }

    public static S300Box getInstance() {
        if (instance == null) {
            instance = new S300Box();
        }

        return instance;
    }

    @Override
    public void destroy() {
        super.destroy();
        instance = null;
    }

    public void setUdid(String udid) {
        if (udid != null && udid.length() > 11 && udid.substring(8, 10).equals("01") && udid.substring(10, 12).equals("83")) {
            this.udid = udid;
        }

        Log.d("S300 BOX: setUDID");
    }
}
