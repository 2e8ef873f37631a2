/*
 * Singleton box that frames with Crc16FrameCodec over the default audio-jack connection and turns
 * each callback of its three interfaces into a box command. Most commands go through
 * sendWithRetry. The track command from startReadCard, which carries trade type and amount, and
 * the command from onInfo go out once through send. onFinish sends nothing. setUdid accepts an id
 * only when characters 8–9 are "01" and 10–11 are "33", and otherwise keeps the previous udid.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.box.connection.audio.AudioJackConnection;
import com.torderel.openplatform.box.protocol.CommandBuilder;
import com.torderel.openplatform.box.protocol.Crc16FrameCodec;
import com.torderel.openplatform.util.Log;

public class Native33Box extends BaseBox implements BoxOperationListener, BoxRegisterCallback, BoxSecurityListener {
    private static Native33Box instance;

    private Native33Box() {
        this.packetCodec = new Crc16FrameCodec();
        this.connection.addConnection(AudioJackConnection.getDefaultInstance());
        this.connection.setActiveConnection(AudioJackConnection.getDefaultInstance());
    }

    public static boolean isUdid33(String devUdid) {
        // For example, "ABCDEFGH0133Z" has 13 characters with "33" at indexes 10–11 and passes;
        // without the trailing Z it is too short.
        return devUdid != null && devUdid.length() > 12 && devUdid.substring(10, 12).equals("33");
    }

    public static Native33Box getInstance() {
        if (instance == null) {
            instance = new Native33Box();
        }

        return instance;
    }

    @Override
    public void register(String workKey, String checkValue) {
        Log.e("p603i regiser");
        this.sendWithRetry(CommandBuilder.buildRegisterCommand(workKey, checkValue));
    }

    @Override
    public void sendCommand(String commands) {
        this.sendWithRetry(CommandBuilder.buildRandomCommand(commands));
    }

    @Override
    public void startReadCard(String orderNo, String random, short tradeType, String amount) {
        this.send(CommandBuilder.buildTrackCommandWithExtra(orderNo, random, tradeType, amount));
    }

    @Override
    public void onInfo(String pwd) {
        this.send(CommandBuilder.buildAmountCommand(pwd));
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(String errorMessage) {
        // The error string is handed to buildBcdCommand and sent with retry; nothing else happens
        // locally.
        this.sendWithRetry(CommandBuilder.buildBcdCommand(errorMessage));
    }

    @Override
    public void destroy() {
        Log.d("603i destroy");
        super.destroy();
        // Clearing the static field lets the next getInstance build a fresh box, which registers
        // its connection and parsers again.
        instance = null;
    }

    @Override
    public void onCardData(String data) {
        this.sendWithRetry(CommandBuilder.buildPinpadCommand(data));
    }

    @Override
    public void onReset() {
        this.sendWithRetry(CommandBuilder.buildEmptyCommand());
    }

    @Override
    public void onStart() {
        this.sendWithRetry(CommandBuilder.buildZeroCommand());
    }

    @Override
    public void readDeviceInfo() {
        this.sendWithRetry(CommandBuilder.buildDeviceInfoCommand());
    }

    public void setUdid(String udid) {
        if (udid != null && udid.length() > 11 && udid.substring(8, 10).equals("01") && udid.substring(10, 12).equals("33")) {
            this.udid = udid;
        }

    }

    @Override
    public void queryInfo() {
        this.sendWithRetry(CommandBuilder.getSessionCommand());
    }
}
