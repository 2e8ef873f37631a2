package com.torderel.stub.box;

import android.os.Build;

import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stands in for the S300 POS terminal's card reader, which the app reaches through the terminal's serial driver
 * (libjbigkit; its stand-in stubs/jni/jbigkit.c links to this box over a loopback TCP port named by the setting
 * cashbox.serial). Each power on of the driver opens a link; over it the reader answers the frames as the Bluetooth box
 * does (BluetoothBox.serve: same commands, its UDID and device key from the settings, the same CardSlot). Switched on,
 * the terminal reports its model "S300" (Build.MODEL), which the app takes for the legacy serial device, and its
 * reader's UDID as its serial number (Build.SERIAL).
 */
public class SerialBox extends Thread {
    final BluetoothBox reader;
    /** The card side: the card swiped and the PIN typed. */
    public final CardSlot card;
    private final ServerSocket server;
    private volatile Socket link;

    SerialBox(BluetoothBox reader) throws IOException {
        super("SerialBox " + reader.udid);
        setDaemon(true);
        this.reader = reader;
        this.card = reader.card;
        this.server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    /** The S300 of that deviceId with the device key the settings (the payment stand-in's data file) give it. */
    public static SerialBox fromSettings(String deviceId) throws IOException {
        return new SerialBox(BluetoothBox.fromSettings(deviceId));
    }

    /** Switches the terminal on: its model reads S300, its serial number the reader's UDID, and its reader waits for the driver's power on. */
    public SerialBox switchOn() {
        ShadowBuild.setModel("S300");
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", reader.udid);
        System.setProperty("cashbox.serial", "127.0.0.1:" + server.getLocalPort());
        start();
        return this;
    }

    /** Whether the driver has the reader powered on (a link open). */
    public boolean poweredOn() {
        return link != null;
    }

    /** Pulls the reader off the driver: the open link drops. */
    public void unplug() throws IOException {
        Socket s = link;
        if (s != null) {
            s.close();
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                Socket s = server.accept();
                link = s;
                reader.serve(s.getInputStream(), s.getOutputStream());
                link = null;
                s.close();
            }
        } catch (IOException e) {
            // switched off
        }
    }
}
