/*
 * Keeps one shared registry of box connectors and passes their events on to registered listeners.
 * Each added connector gets the shared relay as its callback, so connector events come back into
 * the notify and dispatch methods, which call every listener in turn. Connect and disconnect
 * notices are filtered by counting live connectors: listeners hear onConnected only when exactly
 * one connector is up, and onDisconnected only when none is. Outgoing bytes go to the chosen
 * active connector or, if that is not connected, to the first connected one. reset detaches the
 * relay, drops the listeners, closes and releases every connector and empties the registry.
 */
package com.torderel.openplatform.box.connection;

import com.torderel.openplatform.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 记录连线状态
 */
public class ConnectionManager {

    /**
     * Insertion order matters because getActiveConnection falls back to the first connected entry
     * in this list.
     */
    private final LinkedList<BoxConnector> connections;
    private final ArrayList<ConnectionListener> callbacks;
    /**
     * One relay instance is shared by all connectors, and reset passes this same instance to
     * clearCallback to detach it.
     */
    private ConnectionListener relay;
    /**
     * The preferred connector for send; while it reports not connected, getActiveConnection
     * ignores it rather than clearing it.
     */
    private BoxConnector activeConnection;
    private static ConnectionManager instance;

    private ConnectionManager() {
        connections = new LinkedList<BoxConnector>();
        callbacks = new ArrayList<ConnectionListener>();
        relay = new ConnectionRelay(this);
    }

    /**
     * Creates the one shared manager on the first call and returns that same instance afterwards.
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    void dispatchRead(byte[] data) {
        synchronized (callbacks) {
            for (ConnectionListener callback : callbacks) {
                callback.onRead(data);
            }
        }
    }

    /**
     * Counts live connectors and tells listeners only when the count is exactly 1. The first
     * connector to come up gives a count of 1 and fires; a second one coming up later gives 2 and
     * stays silent.
     */
    final void notifyConnected() {
        Log.d("onBoxConnected");
        int count = 0;
        synchronized (connections) {
            for (BoxConnector connection : connections) {
                if (connection != null && connection.isConnected()) {
                    Log.d("find the connected box.");
                    count++;
                }
            }
        }
        if (count == 1) {
            synchronized (callbacks) {
                for (ConnectionListener callback : callbacks) {
                    if (callback != null) {
                        Log.d("invoke onBox Connected callback");
                        callback.onConnected();
                    }
                }
            }
        }
    }

    /**
     * Failures are passed on without any filtering, whatever state the other connectors are in.
     */
    final void notifyConnectionFailed() {
        synchronized (callbacks) {
            for (ConnectionListener callback : callbacks) {
                callback.onConnectionFailed();
            }
        }
    }

    final void notifyDisconnected() {
        Log.d("onBox Disconnected.");

        // Any connector that is still connected suppresses the notice, so listeners hear
        // onDisconnected only once the last one drops.
        synchronized (connections) {
            for (BoxConnector connection : connections) {
                if (connection != null && connection.isConnected()) {
                    return;
                }
            }
        }

        synchronized (callbacks) {
            for (ConnectionListener callback : callbacks) {
                if (callback != null) {
                    callback.onDisconnected();
                }
            }
        }
    }

    /**
     * Adding a listener that is already registered does nothing, so each listener hears each event
     * once.
     */
    public void addCallback(ConnectionListener callback) {
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    /**
     * Null connectors and duplicates are ignored. A new connector is hooked to the relay, and if
     * it is already connected the connected check runs at once.
     */
    public void addConnection(BoxConnector connection) {
        if (connection == null) {
            return;
        }
        synchronized (connections) {
            if (!connections.contains(connection)) {
                connections.add(connection);
                connection.setCallback(relay);

                boolean isConnected = connection.isConnected();
                if (isConnected) {
                    // This runs while the connections lock is held; Java monitors are reentrant,
                    // so notifyConnected can take the same lock again.
                    notifyConnected();
                }
            }
        }
    }

    /**
     * Null or empty data is dropped. With no connected connector, the data is dropped without any
     * notice.
     */
    public void send(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }

        BoxConnector activeConnection = getActiveConnection();
        if (activeConnection != null) {
            activeConnection.write(data);
        }
    }

    /**
     * Returns the active connector if it is still connected, otherwise the first connected one in
     * the list, otherwise null. The fallback is not stored back into activeConnection.
     */
    public BoxConnector getActiveConnection() {
        if (activeConnection == null || !activeConnection.isConnected()) {
            synchronized (connections) {
                for (BoxConnector connection : connections) {
                    if (connection != null && connection.isConnected()) {
                        return connection;
                    }
                }
            }
            return null;
        }
        return activeConnection;
    }

    public void removeCallback(ConnectionListener callback) {
        synchronized (callbacks) {
            if (callbacks.contains(callback)) {
                callbacks.remove(callback);
            }
        }
    }

    public void setActiveConnection(BoxConnector connection) {
        // Only a connector that is already registered can be made active; any other is ignored.
        if (connection != null && connections.contains(connection)) {
            activeConnection = connection;
        }
    }

    /**
     * Closes only the connectors that report connected; releaseAll then calls release on all of
     * them.
     */
    public void disconnectConnected() {
        synchronized (connections) {
            for (BoxConnector connection : connections) {
                if (connection != null && connection.isConnected()) {
                    connection.close();
                }
            }
        }
    }

    /**
     * 释放所有连接
     */
    public void releaseAll() {
        synchronized (connections) {
            for (BoxConnector connection : connections) {
                if (connection != null) {
                    connection.release();
                }
            }
        }
    }

    public boolean hasConnected() {
        synchronized (connections) {
            for (BoxConnector connection : connections) {
                if (connection != null && connection.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 重置连接状态
     */
    public void reset() {
        //remove self-defined callback.
        synchronized (connections) {
            // The relay is detached first, so events that connectors raise while being closed
            // below are not passed back into this manager.
            for (BoxConnector connector : connections) {
                if (connector != null) {
                    connector.clearCallback(relay);
                }
            }
        }
        // Listeners are dropped before the connectors are closed, so no listener is told about
        // these disconnects.
        synchronized (callbacks) {
            callbacks.clear();
        }
        //disconnect all connection first, and then reconnected it.
        disconnectConnected();
        // release runs on every connector, after close has run on the connected ones.
        releaseAll();

        activeConnection = null;
        //reset all the connections.
        synchronized (connections) {
            // Afterwards the registry is empty, but the same shared manager can take new
            // connectors.
            connections.clear();
        }
    }
}
