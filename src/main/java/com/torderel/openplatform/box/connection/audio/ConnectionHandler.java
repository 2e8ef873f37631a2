/*
 * Carries out the timed plug-in and handshake steps for AudioJackConnection on its event thread. A
 * plug-in message starts recording. The recording message sends the device-info request and waits
 * 4000 ms. One resend follows with another 4000 ms wait. If connected is still false after that,
 * the box channel is reconnected and listeners are told the connection failed.
 */
package com.torderel.openplatform.box.connection.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torderel.openplatform.box.protocol.CommandBuilder;
import com.torderel.openplatform.util.Log;

class ConnectionHandler extends Handler {

	final AudioJackConnection owner;

	ConnectionHandler(AudioJackConnection audioJackConnection, Looper looper) {
		super(looper);
		owner = audioJackConnection;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case AudioJackConnection.MESSAGE_PLUGIN_STRT:
			owner.startRecording();
			break;
		// The box channel is disconnected and frameListener is registered before the request goes
		// out, so the reply is read by FrameHandler.
		case AudioJackConnection.MESSAGE_RECORDING_STRT: {
			if (owner.boxCallback != null) {
				owner.boxCallback.disconnect();
			}
			owner.setCallback(owner.frameListener);
			byte[] infoCommand = CommandBuilder.buildDeviceInfoCommand();
			byte[] infoFrame = owner.packetPacker.pack(infoCommand);
			owner.write(infoFrame);
			sendMessageDelayed(
					obtainMessage(AudioJackConnection.MESSAGE_WAIT_CONNECT), 4000);
			break;
		}
		case AudioJackConnection.MESSAGE_WAIT_CONNECT:
			if (!owner.connected) {
				Log.d("没有收到回应,重写一次");
				byte[] infoCommand = CommandBuilder.buildDeviceInfoCommand();
				byte[] infoFrame = owner.packetPacker.pack(infoCommand);
				owner.write(infoFrame);
				sendMessageDelayed(
						obtainMessage(AudioJackConnection.MESSAGE_WAIT_CONNECT_EXCEPTION), 4000);
				// Drops any other queued copies of this check, so only one resend happens.
				removeMessages(AudioJackConnection.MESSAGE_WAIT_CONNECT);
			} else {
				Log.d("收到xxxx");
			}
			break;
		case AudioJackConnection.MESSAGE_WAIT_CONNECT_EXCEPTION:
			if (!owner.connected) {
				Log.d("还是没有收到回应,设备异常");
				if (owner.boxCallback != null) {
					owner.boxCallback.connect();
				}
				owner.notifyConnectionFailed();
				removeMessages(AudioJackConnection.MESSAGE_WAIT_CONNECT_EXCEPTION);
			} else {
				Log.d("收到xxxx");
			}
			break;
		}
	}
}
