/*
 * Adapter set as the callback on each connector; it forwards every connection event and every read
 * to the matching notify or dispatch method of its manager.
 */
package com.torderel.openplatform.box.connection;

class ConnectionRelay implements ConnectionListener {

    final ConnectionManager manager;

    ConnectionRelay(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConnected() {
        manager.notifyConnected();
    }

    @Override
    public void onConnectionFailed() {
        manager.notifyConnectionFailed();
    }

    @Override
    public void onDisconnected() {
        manager.notifyDisconnected();
    }

    @Override
    public void onRead(byte[] data) {
        manager.dispatchRead(data);
    }
}
