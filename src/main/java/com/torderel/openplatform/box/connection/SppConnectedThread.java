/*
 * Opens an RFCOMM socket to the box on its own thread and reports the outcome to the owning
 * BoxConnection. It then loops reading bytes and forwards each chunk as a fresh copy. Other
 * threads write through the synchronized write method, which uses the socket's output stream. The
 * canceled flag separates a deliberate close from a failure: after cancel, run reports neither
 * onConnectionFailed nor its final onDisconnected.
 */
package com.torderel.openplatform.box.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.torderel.openplatform.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 打开 RFCOMM 连接并读取数据的线程
 */
class SppConnectedThread extends Thread {
    final BoxConnection connection;
    private final BluetoothDevice device;
    private volatile BluetoothSocket socket;
    private OutputStream outputStream;
    private volatile boolean canceled = false;

    SppConnectedThread(BoxConnection connection, BluetoothDevice device) {
        this.connection = connection;
        this.device = device;
    }

    void cancel() {
        canceled = true;
        closeSocket();
    }

    private void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Call this only after onConnected, because outputStream is assigned in run just before that
     * callback. On an I/O error it cancels first, so the reader loop ends quietly and only this
     * method reports onDisconnected.
     */
    synchronized void write(byte[] buffer) {
        try {
            outputStream.write(buffer);
            outputStream.flush();
        } catch (IOException e) {
            Log.e("BoxConnection write failed", e);
            cancel();
            connection.onDisconnected();
        }
    }

    @Override
    public void run() {
        InputStream inputStream;
        try {
            socket = device.createRfcommSocketToServiceRecord(BoxConnection.SPP_UUID);
            socket.connect();
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (IOException e) {
            Log.e("BoxConnection connect failed", e);
            closeSocket();
            if (!canceled) {
                connection.onConnectionFailed();
            }
            return;
        }
        // cancel can run while connect blocks. Closing here keeps onConnected from firing for a
        // connection that is being torn down.
        if (canceled) {
            closeSocket();
            return;
        }
        connection.onConnected();

        byte[] buffer = new byte[1024];
        while (!canceled) {
            try {
                int length = inputStream.read(buffer);
                if (length < 0) {
                    break;
                }
                if (length > 0) {
                    connection.onRead(Arrays.copyOf(buffer, length));
                }
            } catch (IOException e) {
                Log.e("BoxConnection read failed", e);
                break;
            }
        }
        closeSocket();
        if (!canceled) {
            connection.onDisconnected();
        }
    }
}
