package com.torderel.openplatform.box.connection;

import com.torderel.openplatform.box.protocol.DeviceInfoResponse;

/**
 * 设备连接通道
 * Creates a channel to receive the parsed commands and forward it into special connection.
 */
public interface BoxChannel {
    /**
     * Send the Device protocol command to the connection channel.
     *
     * @param command the command.
     */
    void send(DeviceInfoResponse command);

    /**
     * Connect to the channel
     */
    void connect();

    /**
     * Close the connection
     */
    void disconnect();
}
