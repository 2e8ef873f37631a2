/*
 * Keeps one shared Bluetooth serial link to the current box. connect finds the cached device named
 * by the box's short serial, cancels any earlier thread and starts an SppConnectedThread with this
 * object as its listener. The thread's events come back through the ConnectionListener methods
 * here, which set the connected flag and pass each event on to every registered listener. write
 * sends bytes only while connected, and close reports a disconnect only if the link was up.
 */
package com.torderel.openplatform.box.connection;

import com.torderel.openplatform.bluetooth.CachedBluetoothDevice;
import com.torderel.openplatform.bluetooth.LocalBluetoothManager;
import com.torderel.openplatform.box.BoxApi;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.CashBoxUtils;
import com.torderel.openplatform.util.Log;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 蓝牙连接（SPP）
 * <p>
 * 连接当前收钱宝对应的蓝牙设备，读写其 RFCOMM 数据流；连接线程的事件经由本类的 {@link ConnectionListener} 方法转给监听者
 */
public class BoxConnection implements BoxConnector, ConnectionListener {

    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static BoxConnection instance;
    /**
     * Copy-on-write, so the dispatch loops below iterate over a snapshot, and a listener may add
     * or remove listeners during a callback without disturbing the loop.
     */
    private final CopyOnWriteArrayList<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();
    private SppConnectedThread connectedThread;
    /**
     * Volatile because write and isConnected read it outside the lock, while the event methods
     * that set it are not synchronized.
     */
    private volatile boolean connected = false;

    public static synchronized BoxConnection getInstance() {
        if (instance == null) {
            instance = new BoxConnection();
        }
        return instance;
    }

    public void addListener(ConnectionListener listener) {
        setCallback(listener);
    }

    public void removeListener(ConnectionListener listener) {
        clearCallback(listener);
    }

    /**
     * 连接当前收钱宝：蓝牙名称即其短序列号
     */
    public synchronized void connect() {
        Log.d("BoxConnection.connect, connected: " + connected);
        if (connected) {
            // Already connected: only re-announce the connection to the listeners, keeping the
            // existing thread.
            onConnected();
            return;
        }
        BoxApi box = BoxSessionManager.getInstance().getCurrentBox();
        LocalBluetoothManager manager = LocalBluetoothManager.getInstance();
        CachedBluetoothDevice device = null;
        if (box != null && manager != null) {
            device = manager.getCachedDeviceManager().findDeviceBySn(CashBoxUtils.getShortSNFromUDID(box.getSerial()));
        }
        // A missing current box, no Bluetooth support, or no cached device with that short serial
        // all end here as a failed connection.
        if (device == null) {
            Log.e("no Bluetooth device for the current box");
            onConnectionFailed();
            return;
        }
        // Cancels any thread from an earlier attempt before the field is replaced, so it is not
        // left running unreferenced.
        release();
        connectedThread = new SppConnectedThread(this, device.getDevice());
        connectedThread.start();
    }

    /**
     * 释放当前的连接
     */
    @Override
    public synchronized void release() {
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    @Override
    public void close() {
        // Captured before release so the disconnect event fires only for a link that was up.
        boolean wasConnected = connected;
        release();
        connected = false;
        if (wasConnected) {
            onDisconnected();
        }
    }

    @Override
    public void setCallback(ConnectionListener callback) {
        if (callback != null) {
            listeners.addIfAbsent(callback);
        }
    }

    @Override
    public void clearCallback(ConnectionListener callback) {
        listeners.remove(callback);
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void write(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        Log.w("BoxConnection write: " + ByteUtils.byteArray2HexString(data));
        // Read once into a local so that a release on another thread between the check and the
        // call cannot turn it null.
        SppConnectedThread thread = connectedThread;
        if (connected && thread != null) {
            thread.write(data);
        } else {
            Log.w("BoxConnection is not connected.");
        }
    }

    @Override
    public void onConnected() {
        connected = true;
        for (ConnectionListener listener : listeners) {
            listener.onConnected();
        }
    }

    @Override
    public void onDisconnected() {
        connected = false;
        for (ConnectionListener listener : listeners) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onConnectionFailed() {
        connected = false;
        for (ConnectionListener listener : listeners) {
            listener.onConnectionFailed();
        }
    }

    @Override
    public void onRead(byte[] data) {
        for (ConnectionListener listener : listeners) {
            listener.onRead(data);
        }
    }
}
