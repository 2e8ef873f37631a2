/*
 * Runs the read side of a serial link on its own thread: run reports the link as connected, then
 * keeps calling the native read with a 2048-byte scratch array until the owner's shared connected
 * flag drops or a read throws. write and disconnect act on that same owner.
 */
package com.torderel.openplatform.box.connection.serial;

import com.torderel.openplatform.util.Log;

import java.util.Arrays;

class ConnectedThread extends Thread {
	final SerialConnection connection;

	public ConnectedThread(SerialConnection connection) {
		super();

		this.connection = connection;
	}

	public void disconnect() {

		connection.connected = false;
		
		connection.notifyDisconnected();
	}
	
    //写命令
	public void write(byte[] buffer) {


		synchronized (this) {
		    if (connection.writeNative(buffer) < 0) {

				connection.connected = false;
				connection.notifyConnectionLost();
			}
		}
	}

	@Override
	public void run() {

		Log.d("Begin ConnectedThread");
        
		connection.notifyConnected();

		byte[] tmp = new byte[2048];
		byte[] buffer = tmp;

		while (connection.connected) {
			try {

				Log.d("listen!!!");
				buffer = connection.readNative(tmp);

				//底层传输过来的值
				Log.d("receiveddata:");

				
				// Results of zero or one byte are dropped, and the scratch array is zeroed only
				// after a delivered read.
				if (buffer.length > 1) {
					connection.notifyRead(buffer);
					Arrays.fill(tmp, (byte) 0);

				}

			} catch (Exception e) {

				Log.e("SerialConnection disconnected", e);

				connection.connected = false;
				connection.notifyConnectionLost();

				break;
			}
		}
	}
}
