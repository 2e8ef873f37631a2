/*
 * Bridges the low-level connection to a BaseBox. Link events become BoxStatus events. Each block
 * of received bytes is split into BoxResponse frames by the box's handlerChain, and the frames are
 * dispatched one by one in the order they were parsed.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.box.connection.ConnectionListener;
import com.torderel.openplatform.box.protocol.BoxDataException;
import com.torderel.openplatform.box.protocol.BoxException;
import com.torderel.openplatform.box.protocol.BoxFrameException;
import com.torderel.openplatform.box.protocol.BoxResponse;
import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.Log;

class BoxConnectionListener implements ConnectionListener {
	final BaseBox box;

	BoxConnectionListener(BaseBox paramBaseBox) {
		box = paramBaseBox;
	}

	@Override
	public void onConnected() {
		Log.d("on box Connected.");
		this.box.dispatchEvent(BoxStatus.BOX_CONNECTD);
	}

	@Override
	public void onConnectionFailed() {
		this.box.dispatchEvent(BoxStatus.BOX_CONNECT_FAIL);
	}

	@Override
	public void onDisconnected() {
		this.box.dispatchEvent(BoxStatus.BOX_DISCONNECTED);
	}

	@Override
	public void onRead(byte[] response) {
		Log.v("received data is " + ByteUtils.byteArray2HexString(response));
		// Stays null if parsing throws, so a read that fails to parse dispatches nothing and its
		// bytes are dropped after the stack trace is printed.
		BoxResponse[] responses = null;
		try {
			responses = box.handlerChain.parseFrames(response);
		} catch (BoxFrameException e) {
			e.printStackTrace();
		} catch (BoxDataException e) {
			e.printStackTrace();
		} catch (BoxException e) {
			e.printStackTrace();
		}
		if (responses != null) {
			for (BoxResponse responseItem : responses) {
				this.box.dispatchResponse(responseItem);
			}
		}
	}
}
