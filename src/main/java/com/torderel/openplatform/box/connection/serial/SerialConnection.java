/*
 * Connects Java listeners to a native serial library: connect powers the device on and, if the
 * native call returns 1, starts a ConnectedThread that reads and reports data. write sends bytes
 * through that thread only while connected. The volatile connected flag is shared with the thread;
 * the notify methods set or clear it and pass each event to every registered listener. close
 * powers off before notifying, and release stops the reader through disconnect. The static block
 * loads the native library before any native method can run.
 */
package com.torderel.openplatform.box.connection.serial;

import com.torderel.openplatform.box.connection.BoxConnector;
import com.torderel.openplatform.box.connection.ConnectionListener;
import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class SerialConnection implements BoxConnector  {

	private ConnectedThread connectedThread;
	/**
	 * Created on the first getInstance call; the constructor is also public.
	 */
	private static SerialConnection instance;
	private final CopyOnWriteArrayList<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();
	private boolean enabled = true;
	
	public SerialConnection() {
		Log.d("SerialConnection init");
	}
	static {
		System.loadLibrary("jbigkit");//jbigkit 编译出来的so库名称为libjbigkit.so
							// 参照标准jni规范，去除头部lib和尾部.so，将中间的名字写进去即可
	}
	
	/**
	 * Written by this class and by ConnectedThread; volatile, so the reader loop sees a change
	 * made on another thread.
	 */
	volatile boolean connected = false;

	public static SerialConnection getInstance() {
		if (instance == null) {
			instance = new SerialConnection();
		}

		return instance;
	}
	
	final void notifyConnected() {
		Log.d("onConnected.");
		connected = true;
		synchronized (listeners) {
			for (ConnectionListener listener : listeners) {
				listener.onConnected();
			}
		}
	}

	final void notifyConnectionLost() {
		Log.d("onConnectionLost.");
		connected = false;
		synchronized (listeners) {
			for (ConnectionListener listener : listeners) {
				listener.onDisconnected();
			}
		}
	}
	
	final void notifyDisconnected() {

		Log.d("onDisconnected.");
		connected = false;
		synchronized (listeners) { //同步代码块，避免在多线程情况下的冲突
			for (ConnectionListener listener : listeners) {
				listener.onDisconnected();
			}
		}
	}

	@Override
	public void release() {

		Log.e("release Serial connection ============= ");

		//如果发现有一条连接，则先关掉它
		if (connectedThread != null) {
			connectedThread.disconnect();
			connectedThread = null;
		}
	}

	@Override
	public void setCallback(ConnectionListener listener) {

		if (listener != null) {
			synchronized (listeners) {
				if (!listeners.contains(listener)) {//判断当前传入的listener否在了值了，如果不存在则加入值列表，存在则跳过
					listeners.add(listener);
				}
			}
			//如果已经连接上了，则通知这个listener已连接
			if(connected) {
				listener.onConnected();
			}
			
		}

	}
	//发送命令
	@Override
	public void write(byte[] out) {

		if (out == null || out.length == 0) {
			return; // 如果空的byte数组，直接跳出
		}

		//如果传输的值不为空，则输出运命令
		Log.w("SerialConnect write: " + ByteUtils.byteArray2HexString(out));
		
		// isConnected needs both the flag and a live thread reference; otherwise the bytes are
		// dropped with only a warning.
		if (this.isConnected()) {
			connectedThread.write(out);
		} else {
			Log.w("SerialConnection is not connected.");
		}
	}

	//设备主动关闭
	@Override
	public void close() {

		Log.e("disconnect");
        
		if (connected) {
			// Only a native return of 1 counts as powered off. The reader loop ends once it sees
			// connected false, and listeners are told of the disconnect whether or not power-off
			// succeeded.
			if (powerOffNative() == 1) {

				if (connectedThread != null) {
					// 如果下电成功了，则关闭读取命令线程
					connected = false;
					connectedThread = null;
				}

			}
		}
		
		notifyDisconnected();
	}
	
	@Override
	public void clearCallback(ConnectionListener listener) {

		if (listener != null) {
			synchronized (listeners) {
				if (listeners.contains(listener)) {
					listeners.remove(listener);
				}
			}
		}

	}
	
	@Override
	public boolean isConnected() {

		return (connected && connectedThread != null);
	}
	

	public void connect() {

		Log.e("SerialConnection.connect");
		Log.e("mIsConnected?:" + connected);
        
		if (!connected) {

			// Any other return starts no thread and fires no event; if the link is already up,
			// listeners are simply notified again.
			if (powerOnNative() == 1) {

				// Start the thread to manage the connection and perform
				// transmissions
				connectedThread = new ConnectedThread(this);
				connectedThread.start();

				
			}
		} else {
			notifyConnected();
		}
	}

	void notifyRead(byte[] out) {

		Log.e("SerialConnect read: " + ByteUtils.byteArray2HexString(out));
		
		synchronized (listeners) {
			for (ConnectionListener listener : listeners) {
				listener.onRead(out);
			}
		}

	}
	
	//下电
	public native int powerOffNative();
	
	//上电
	public native int powerOnNative();

	//写命令接口
	public native int writeNative(byte[] bytes);
	
	//定义一个读命令
	public native byte[] readNative(byte[] bytes);
	
}
