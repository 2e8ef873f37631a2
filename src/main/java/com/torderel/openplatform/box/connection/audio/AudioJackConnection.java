/*
 * Manages one shared audio-jack link to a box. It watches headset broadcasts, records microphone
 * audio into a PCM queue that the frame processor thread decodes, and queues outgoing byte arrays
 * for the command sender thread. Plugging in starts a timed sequence on a dedicated handler
 * thread. After a configured wait, recording starts and a short preamble is written. After a
 * second wait, the device-info handshake is sent and then retried by ConnectionHandler until
 * FrameHandler reports a valid reply or the attempt fails. The jack-callback list and the
 * connection-listener list are each guarded by locking on the list itself.
 */
package com.torderel.openplatform.box.connection.audio;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;

import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.connection.BoxChannel;
import com.torderel.openplatform.box.connection.BoxConnector;
import com.torderel.openplatform.box.connection.ConnectionListener;
import com.torderel.openplatform.box.protocol.FrameParser;
import com.torderel.openplatform.box.protocol.LrcPacker;
import com.torderel.openplatform.box.protocol.FrameCodec;
import com.torderel.openplatform.util.Constants;
import com.torderel.openplatform.util.Log;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioJackConnection implements BoxConnector {
 
    private boolean initialized = true;

    /**
     * Package-visible so HeadsetReceiver can compare broadcasts against it. write() drops data
     * while this is false.
     */
    boolean plugged = false;

    /**
     * Parses incoming frames for FrameHandler. initialize() adds the device-info parser to it.
     */
    FrameParser packetParser = new FrameParser();

    FrameCodec packetPacker;

    private LinkedBlockingQueue<byte[]> outgoingBytes;

    private LinkedBlockingQueue<short[]> pcmQueue;
   
    /**
     * Created and started in the constructor and kept for the life of the instance.
     * releaseResources only deactivates its sink; the thread itself keeps running.
     */
    AudioFrameProcessor frameProcessor;

    private HeadsetReceiver headsetReceiver;

    private AudioRecordCatcher recorder;

    private AudioCmdDispatcher sender;

    private ArrayList<AudioJackCallback> jackCallbacks;
    
    private ArrayList<ConnectionListener> connectionListeners;

    private BoxSessionManager boxManager = BoxSessionManager.getInstance();

    private AudioConfig config = boxManager.getAudioConfig();
    
    /**
     * Registered as a connection listener when the handshake starts. It removes itself after a
     * successful device-info reply.
     */
    ConnectionListener frameListener = new FrameHandler(this);
    
    /**
     * Set by onBoxConnected and cleared on disconnect. ConnectionHandler checks it to decide
     * whether to resend the request or give up.
     */
    boolean connected = false;
    
    /**
     * Disconnected when a handshake starts and reconnected if the handshake fails. On success,
     * FrameHandler passes the device-info reply to it.
     */
    BoxChannel boxCallback;

    /**
     * Given to the command sender so that it can reset the frame processor's decoders.
     */
    private Callback resetListener = new DecoderResetAdapter(this);

    private static AudioJackConnection instance = null;

    protected HandlerThread eventThread;

    private Handler eventHandler;
    
    /**
     * Message codes handled by ConnectionHandler on the event thread. Before a new message is
     * posted, any pending copy is removed through hasMessages/removeMessages.
     */
    static final int MESSAGE_RECORDING_STRT = 530;

    static final int MESSAGE_PLUGIN_STRT = 531;

    static final int MESSAGE_WAIT_CONNECT = 532;

    static final int MESSAGE_WAIT_CONNECT_EXCEPTION = 533;

    /**
     * The queues must exist before the threads that share them are started. The event handler must
     * exist before the receiver is registered, because HeadsetReceiver reaches onJackPlugged,
     * which posts to that handler. A null packer falls back to LrcPacker.
     */
    private AudioJackConnection(FrameCodec packer) {
    	jackCallbacks = new ArrayList<AudioJackCallback>();
    	connectionListeners = new ArrayList<ConnectionListener>();
    	outgoingBytes = new LinkedBlockingQueue<byte[]>();
    	pcmQueue = new LinkedBlockingQueue<short[]>();
        if (packer == null) {
            Log.e("framePackager is null set default is LrcFramePackager");
            packer = new LrcPacker();
        }
        packetPacker = packer;
        eventThread = new HandlerThread("audio_event_threader");
        eventThread.start();
        eventHandler = new ConnectionHandler(this,eventThread.getLooper());
        
        IntentFilter headsetFilter = new IntentFilter();
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        headsetFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        headsetFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        headsetReceiver = new HeadsetReceiver(this);
        boxManager.registerReceiver(headsetReceiver, headsetFilter);
        boxManager.raiseVolume();
        
        sender = new AudioCmdDispatcher(outgoingBytes, resetListener);
        frameProcessor = new AudioFrameProcessor(pcmQueue,this);
        frameProcessor.start();
        sender.start();
    }

	/**
	 * Only the first call builds the instance and uses the packer; later calls return the existing
	 * instance and ignore the argument. initialize() runs once, right after construction, to add
	 * the device-info parser and read the current headset state.
	 */
	public static synchronized AudioJackConnection getInstance(
            FrameCodec packager) {
        if (instance == null) {
            Log.d("new instance");
            instance = new AudioJackConnection(packager);
            instance.initialize();
        }
        return instance;
    }

    private void notifyError(String msg) {
        synchronized (jackCallbacks) {
            for (AudioJackCallback callback : jackCallbacks) {
                callback.onError(msg);
            }
        }
    }

    /**
     * A null context is logged and treated as no headset.
     */
    public static boolean isWiredHeadsetOn(Context context) {
        boolean result = false;
        if (context == null) {
            Log.e("NullPointException", new Throwable());
        } else {
            AudioManager am = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            result = am.isWiredHeadsetOn();
        }
        return result;
    }
    
    /**
     * FrameHandler removes itself from this list inside onRead, on the same thread and under the
     * same reentrant lock, which can make the iterator throw. The catch ends dispatch for this
     * frame instead of letting the exception reach the decoder thread.
     */
    private void notifyRead(byte[] frames) {
    	try{
	        synchronized(connectionListeners) {
		        for(ConnectionListener lstn : connectionListeners) {
		        	lstn.onRead(frames);
		        }
	        }
    	}catch (ConcurrentModificationException e) {
			e.printStackTrace();
		}
    }

    /**
     * Same as getInstance with an LrcPacker; the packer is ignored once an instance exists.
     */
    public static synchronized AudioJackConnection getDefaultInstance() {
        return getInstance(new LrcPacker());
    }

    /**
     * plugged is cleared first, so release() sees the jack as out and frees the recorder and sink.
     * resetRecording then drops queued output and tells listeners the link is down.
     */
    final void onJackUnplugged() {
        Log.v("audio jack plug out");
        plugged = false;
        connected = false;
        release();
        resetRecording();
        notifyPlugOut();

    }

    /**
     * Any pending start message is replaced, so repeated plug events or addCallback calls restart
     * the wait from zero. Recording begins on the event thread after the configured
     * wait-before-record delay.
     */
    final void onJackPlugged() {
        Log.v("audio jack plug in");
        plugged = true;
        notifyPlugIn();

        if (eventHandler.hasMessages(MESSAGE_PLUGIN_STRT)) {
            eventHandler.removeMessages(MESSAGE_PLUGIN_STRT);
        }
        long delay = config.getWaitBeforeRecord();
        eventHandler.sendEmptyMessageDelayed(MESSAGE_PLUGIN_STRT, delay);
    }

    /**
     * Runs on the event thread and does nothing unless the jack is plugged and this object is the
     * live singleton. An existing recorder is reused. If creating a recorder fails, listeners get
     * a disconnect and an error, and no handshake is scheduled. Otherwise the two-byte preamble is
     * queued and the handshake message is scheduled after the wait-after-record delay.
     */
    final synchronized void startRecording() {
        Log.v("start audio recorder threader.");
        if (plugged && instance == this) {
            if (recorder == null) {
                try {
                    recorder = new AudioRecordCatcher(pcmQueue);
                    recorder.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    notifyDisconnected();
                    notifyError(e.getMessage());
                    return;
                }
            }
            if (eventHandler.hasMessages(MESSAGE_RECORDING_STRT)) {
                eventHandler.removeMessages(MESSAGE_RECORDING_STRT);
            }
            byte[] inset_packets = new byte[] { 0x10, 0x10 };
            write(inset_packets);
            long delay = config.getWaitAfterRecord();
            eventHandler.sendEmptyMessageDelayed(MESSAGE_RECORDING_STRT, delay);
        } else {
        	if(Constants.DEBUG){
        		Log.e("mIsAudioPlugged:" + plugged + " sInstance:" + instance,new Throwable());
        	}
        }
    }

    /**
     * Clearing the queue first drops any commands the sender has not yet taken, for example after
     * a phone-state change or an unplug.
     */
    final void resetRecording() {
        outgoingBytes.clear();
        if (recorder != null) {
            recorder.quit();
            recorder = null;
        }
        notifyDisconnected();
    }

    /**
     * Called by FrameHandler on a valid device-info reply. Removing the wait messages stops the
     * resend and failure steps in ConnectionHandler.
     */
    final void onBoxConnected() {
        Log.d("box connected.");
        connected = true;
    	synchronized(connectionListeners) {
	    	for(ConnectionListener cb : connectionListeners) {
	    		cb.onConnected();
	    	}
        }
        if (eventHandler.hasMessages(MESSAGE_WAIT_CONNECT)) {
            eventHandler.removeMessages(MESSAGE_WAIT_CONNECT);
        }
        if (eventHandler.hasMessages(MESSAGE_WAIT_CONNECT_EXCEPTION)) {
            eventHandler.removeMessages(MESSAGE_WAIT_CONNECT_EXCEPTION);
        }
    }

    /**
     * Also clears connected, so a later handshake timeout treats the box as not having answered.
     */
    private void notifyDisconnected() {
    	connected = false;
    	synchronized(connectionListeners) {
	    	for(ConnectionListener cb : connectionListeners) {
	    		cb.onDisconnected();
	    	}
        }
    }

    final void notifyConnectionFailed() {
    	synchronized(connectionListeners) {
	    	for(ConnectionListener cb : connectionListeners) {
	    		cb.onConnectionFailed();
	    	}
        }
    }

    /**
     * Volume is raised before the callbacks run; notifyPlugOut mirrors this with lowerVolume.
     */
    private void notifyPlugIn() {
        if (boxManager != null) {
            boxManager.raiseVolume();
        }
        synchronized (jackCallbacks) {
            for (AudioJackCallback callback : jackCallbacks) {
                callback.onPlugIn();
            }
        }
    }

    private void notifyPlugOut() {
        if (boxManager != null) {
            boxManager.lowerVolume();
        }
        synchronized (jackCallbacks) {
            for (AudioJackCallback callback : jackCallbacks) {
                callback.onPlugOut();
            }
        }
    }

    public void connect() {
    	Log.d("AudioJackConnect.connect");
    }

    /**
     * The recorder and sink are freed only when the jack is out, but pending handshake waits are
     * always cancelled, so no resend or failure report follows.
     */
    @Override
    public void release() {
        Log.d("release audio connection ============= ");
        if (!isPlugged()) {
            releaseResources();
        }
        if (eventHandler.hasMessages(MESSAGE_WAIT_CONNECT)) {
            eventHandler.removeMessages(MESSAGE_WAIT_CONNECT);
        }
        if (eventHandler.hasMessages(MESSAGE_WAIT_CONNECT_EXCEPTION)) {
            eventHandler.removeMessages(MESSAGE_WAIT_CONNECT_EXCEPTION);
        }
    }

    /**
     * A null callback throws, and duplicates are ignored. If the jack is already plugged, the
     * plug-in sequence reruns so the new callback gets onPlugIn. That also notifies every other
     * registered callback again and restarts the recording timer.
     */
    public void addCallback(AudioJackCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(
                    "BoxConnectionCallback is null.");
        }
        synchronized (jackCallbacks) {
            if (!jackCallbacks.contains(callback)) {
                jackCallbacks.add(callback);
            }
        }
        if (isPlugged()) {
            onJackPlugged();
        }
    }

    @Override
    public final void setCallback(ConnectionListener callback) {
    	if(callback!=null) {
	        synchronized (connectionListeners) {
	            if (!connectionListeners.contains(callback)) {
	            	connectionListeners.add(callback);
	            }
	        }
    	}
    }
    
    
    /**
     * Data is queued only when it is non-empty and the jack is plugged. The queue has no capacity
     * limit, so put() blocks only at Integer.MAX_VALUE items.
     */
    @Override
    public void write(byte[] data) {
        if (data != null && data.length != 0 && plugged) {
            try {
                outgoingBytes.put(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("audio jack is not connected.");
        }
    }

    @Override
    public void close() {
        resetRecording();
    }

    public void removeCallback(AudioJackCallback callback) {
        if (callback != null) {
            synchronized (jackCallbacks) {
                if (jackCallbacks.contains(callback)) {
                    jackCallbacks.remove(callback);
                }
            }

        }
    }
    
    @Override
    public void clearCallback(ConnectionListener callback) {
    	if(callback!=null) {
	        synchronized (connectionListeners) {
	            if (connectionListeners.contains(callback)) {
	            	connectionListeners.remove(callback);
	            }
	        }
    	}
    }

    /**
     * Called from the frame processor thread, so every listener's onRead runs on that thread.
     */
    protected void dispatchFrame(byte[] frameData) {
    	notifyRead(frameData);
    }

    @Override
	public boolean isConnected() {
    	Log.d("AudioJackConnection.isConnected " + connected);
    	return connected;
	}
    
	/**
	 * Must run after the constructor; getInstance calls it once.
	 */
	public void initialize() {
		packetParser.addParser(new com.torderel.openplatform.box.protocol.DeviceInfoParser());
        plugged = isWiredHeadsetOn(boxManager.getContext());
    }
    
	public boolean isPlugged() {
        return plugged;
    }

    /**
     * Quits the recording thread, which releases its own AudioRecord, and deactivates the frame
     * processor's sink.
     */
    public void releaseResources() {
        if (recorder != null) {
            recorder.quit();
            recorder = null;
        }
        if (frameProcessor != null) {
            frameProcessor.deactivate();
        }
    }
}
