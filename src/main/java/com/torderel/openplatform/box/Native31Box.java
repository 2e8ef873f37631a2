/*
 * Singleton box that frames with LrcPacker over the default audio-jack connection, which it adds
 * and makes active. The random, device-info and session commands use retried sends, while a card
 * read's track command goes out once through send. register does nothing. setUdid keeps an id only
 * when characters 8–11 read "01" then "31".
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.box.connection.audio.AudioJackConnection;
import com.torderel.openplatform.box.protocol.CommandBuilder;
import com.torderel.openplatform.box.protocol.LrcPacker;

public class Native31Box extends BaseBox implements BoxRegisterCallback {
    private static Native31Box instance;

    private Native31Box() {
        this.packetCodec = new LrcPacker();
        this.connection.addConnection(AudioJackConnection.getDefaultInstance());
        this.connection.setActiveConnection(AudioJackConnection.getDefaultInstance());
    }

    public static boolean isUdid31(String devUdid) {
        // The id must be longer than 12 characters with "31" at indexes 10–11, so a 12-character
        // id fails even with "31" in place.
        return devUdid != null && devUdid.length() > 12 && devUdid.substring(10, 12).equals("31");
    }

    public static Native31Box getInstance() {
        if (instance == null) {
            instance = new Native31Box();
        }

        return instance;
    }

    @Override
    public void register(String workKey, String checkValue) {
    }

    @Override
    public void sendCommand(String commands) {
        this.sendWithRetry(CommandBuilder.buildRandomCommand(commands));
    }

    @Override
    public void startReadCard(String orderNo, String random, short tradeType, String amount) {
        this.send(CommandBuilder.buildTrackCommand(orderNo, random));
    }

    public void setUdid(String udid) {
        if (udid != null && udid.length() > 11 && udid.substring(8, 10).equals("01") && udid.substring(10, 12).equals("31")) {
            this.udid = udid;
        }

    }

    @Override
    public void destroy() {
        super.destroy();
        instance = null;
    }

    @Override
    public void readDeviceInfo() {
        this.sendWithRetry(CommandBuilder.buildDeviceInfoCommand());
    }

    @Override
    public void queryInfo() {
        this.sendWithRetry(CommandBuilder.getSessionCommand());
    }
}
