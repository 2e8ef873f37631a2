/*
 * Abstract base for a card-reader box that ties together the ConnectionManager, a FrameParser
 * chain of response parsers, a listener list and a RetryingBoxWriter that resends packed commands.
 * packetCodec stays null until a subclass sets it, and both send paths pack through it. send
 * writes the packed bytes straight to the connection. sendWithRetry queues them on the writer
 * instead, whose sink is a BoxDataForwarder writing to that same connection. Parsed responses come
 * in through dispatchResponse, which acknowledges the pending command before fanning out to
 * listeners. destroy removes the callback, resets the connection and clears the parsers that the
 * constructor set up.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.box.connection.ConnectionListener;
import com.torderel.openplatform.box.connection.ConnectionManager;
import com.torderel.openplatform.box.protocol.BoxException;
import com.torderel.openplatform.box.protocol.BoxResponse;
import com.torderel.openplatform.box.protocol.CardInfoParser;
import com.torderel.openplatform.box.protocol.FrameCodec;
import com.torderel.openplatform.box.protocol.DeviceAuth3DesResponseParser;
import com.torderel.openplatform.box.protocol.DeviceAuthRsaResponseParser;
import com.torderel.openplatform.box.protocol.DeviceInfoParser;
import com.torderel.openplatform.box.protocol.ErrorStatusParser;
import com.torderel.openplatform.box.protocol.FrameParser;
import com.torderel.openplatform.box.protocol.ICCardResponseParser;
import com.torderel.openplatform.box.protocol.KeyDataResponseParser;
import com.torderel.openplatform.box.protocol.NullDataParser;
import com.torderel.openplatform.box.protocol.PinpadResponseParser;
import com.torderel.openplatform.box.protocol.RandomResponseParser;
import com.torderel.openplatform.box.protocol.StatusResponseParser;
import com.torderel.openplatform.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseBox {
    /**
     * Every access here synchronizes on the list itself, and addListener keeps it free of
     * duplicates.
     */
    private final ArrayList<BoxEventListener> listeners;
    private final ByteWriter dataCallback;
    private final ConnectionListener connectionCallback;
    private final String headerPrefix = "0021";
    private final String typeRequest = "01";
    private final String typeResponse = "01";
    private final String typeNotify = "02";
    private final String typeAck = "03";
    protected final String stateOne = "01";
    protected final String stateTwo = "02";
    protected final String stateThree = "03";
    protected String udid;
    protected FrameCodec packetCodec;
    protected ConnectionManager connection;
    private RetryingBoxWriter commandQueue;
    protected FrameParser handlerChain;

    /**
     * Eleven parsers are added to a fresh chain, then the box subscribes to connection callbacks.
     * The writer is built with 2 and 4000 and gets BoxDataForwarder as its sink, so retried
     * packets reach the same connection as send.
     */
    BaseBox() {
        this.listeners = new ArrayList<>();
        this.dataCallback = new BoxDataForwarder(this);
        this.connectionCallback = new BoxConnectionListener(this);
        this.connection = ConnectionManager.getInstance();
        this.handlerChain = new FrameParser();
        this.handlerChain.addParser(new ErrorStatusParser());
        this.handlerChain.addParser(new DeviceInfoParser());
        this.handlerChain.addParser(new DeviceAuth3DesResponseParser());
        this.handlerChain.addParser(new DeviceAuthRsaResponseParser());
        this.handlerChain.addParser(new KeyDataResponseParser());
        this.handlerChain.addParser(new CardInfoParser());
        this.handlerChain.addParser(new PinpadResponseParser());
        this.handlerChain.addParser(new ICCardResponseParser());
        this.handlerChain.addParser(new RandomResponseParser());
        this.handlerChain.addParser(new StatusResponseParser());
        this.handlerChain.addParser(new NullDataParser());
        this.connection.addCallback(this.connectionCallback);
        this.commandQueue = new RetryingBoxWriter(2, 4000);
        this.commandQueue.setWriteSink(this.dataCallback);
    }

    /**
     * Null responses are dropped before anything else. onPacketAck runs before any listener, so
     * the writer learns of the reply first. Listeners run while the list lock is held, so a
     * listener must not add or remove listeners from inside onPacket: on the same thread the
     * ArrayList iterator can throw ConcurrentModificationException.
     */
    void dispatchResponse(BoxResponse response) {
        if (response != null) {
            this.commandQueue.onPacketAck(response);
            synchronized (this.listeners) {
                Iterator iterator = this.listeners.iterator();

                while (iterator.hasNext()) {
                    BoxEventListener listener = (BoxEventListener) iterator.next();
                    listener.onPacket(response);
                }

            }
        }
    }

    /**
     * Uses the same locking as dispatchResponse and the same rule applies, but it has no null
     * check, so a null event reaches every listener.
     */
    void dispatchEvent(BoxStatus event) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                BoxEventListener listener = (BoxEventListener) iterator.next();
                listener.onStateChanged(event);
            }

        }
    }

    public abstract void register(String workKey, String checkValue);

    public abstract void sendCommand(String commands);

    public abstract void readDeviceInfo();

    public abstract void queryInfo();

    /**
     * Null until a subclass's setUdid accepts an id.
     */
    public String getUdid() {
        return this.udid;
    }

    public void addListener(BoxEventListener listener) {
        synchronized (this.listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }

        }
    }

    /**
     * One write with no retry and no ack tracking, so nothing resends it if the box does not
     * answer.
     */
    public void send(byte[] data) {
        this.connection.send(this.packetCodec.pack(data));
    }

    public void removeListener(BoxEventListener listener) {
        synchronized (this.listeners) {
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }
        }
    }

    /**
     * Packing happens here, so it fails if packetCodec was never set. The packet then goes to the
     * retrying writer, which forwards it through dataCallback.
     */
    public void sendWithRetry(byte[] commands) {
        try {
            byte[] packet = this.packetCodec.pack(commands);
            this.commandQueue.write(packet);
        } catch (BoxException ex) {
            // failures whose message mentions "expect" are not printed
            if (ex.getMessage() != null && !ex.getMessage().contains("expect")) {
                // A BoxException with a null message is not printed either. In every case the
                // exception stops here and the caller gets no signal.
                ex.printStackTrace();
            }
        }

    }

    /**
     * False when there is no manager or when the manager reports no active connection.
     */
    public boolean isConnected() {
        return this.connection != null && this.connection.hasConnected();
    }

    public void disconnect() {
        if (this.connection != null) {
            this.connection.disconnectConnected();
        }

    }

    /**
     * Subclasses call this first and then null their static instance. The retrying writer is left
     * as is, and the listener list can be cleared again without harm.
     */
    public void destroy() {
        Log.d("baseBox destroy");
        synchronized (this.listeners) {
            this.listeners.clear();
        }
        this.connection.removeCallback(this.connectionCallback);
        this.connection.reset();
        this.handlerChain.clearParsers();
    }
}
