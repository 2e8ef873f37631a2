/*
 * Temporary connection listener for the device-info handshake. It parses each incoming frame. A
 * successful device-info reply that yields a box marks the connection as up, passes the reply to
 * the box channel and unregisters this handler.
 */
package com.torderel.openplatform.box.connection.audio;

import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.connection.ConnectionListener;
import com.torderel.openplatform.box.protocol.BoxException;
import com.torderel.openplatform.box.protocol.BoxFrameException;
import com.torderel.openplatform.box.protocol.BoxResponse;
import com.torderel.openplatform.box.protocol.DeviceInfoResponse;
import com.torderel.openplatform.util.Log;

class FrameHandler implements ConnectionListener {

	final AudioJackConnection owner;

	FrameHandler(AudioJackConnection audioJackConnection) {
		owner = audioJackConnection;
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onConnectionFailed() {
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onRead(byte[] frames) {
		BoxResponse[] responses = null;
		try {
			responses = owner.packetParser.parseFrames(frames);
		} catch (BoxFrameException e) {
			e.printStackTrace();
		} catch (BoxException e) {
			e.printStackTrace();
		}
		// On a parse failure the exception is printed and the frame is dropped. The handshake
		// timer in ConnectionHandler then handles the missing reply.
		if (responses == null) {
			return;
		}
		for (BoxResponse response : responses) {
			if (response instanceof DeviceInfoResponse
					&& response.status == 0) {
				DeviceInfoResponse keyResponse = (DeviceInfoResponse) response;
				if (BoxSessionManager.getInstance().createBox(
						keyResponse.getDevUdid()) != null) {
					owner.onBoxConnected();
					if (owner.boxCallback != null) {
						owner.boxCallback.send(keyResponse);
					}
					// 移除监听器
					owner.clearCallback(this);
				} else {
					Log.e("create box failed");
				}
			}
		}
	}
}
