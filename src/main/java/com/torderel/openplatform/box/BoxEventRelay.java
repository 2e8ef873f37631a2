/*
 * Relays the connection events of a DeviceBox's handle back into that DeviceBox. Each received
 * packet is offered to its filter chain, and three connection states are posted to its state
 * machine.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.box.protocol.BoxResponse;
import com.torderel.openplatform.util.Log;

/**
 * 监听器，处理数据连接状态和数据
 */
class BoxEventRelay implements BoxEventListener {

	final DeviceBox box;

	BoxEventRelay(DeviceBox box) {
		this.box = box;
	}

	@Override
	public void onPacket(BoxResponse p) {
		Log.d("Get Box response " + p);

		// A packet that no filter in the chain claims is only logged as a warning.
		if (!box.filterChain.matchesAny(p)) {
			Log.w("Un handled BoxResponse : " + p);
		}
	}

	@Override
	public void onStateChanged(BoxStatus state) {
		// Connected posts 4111, disconnected posts 4112 and connect-fail posts 4109. Every other
		// state is ignored.
		switch (state) {
		case BOX_CONNECTD:
			box.messageSink.sendMessage(4111);
			Log.d("on box connected.");
			break;
		case BOX_DISCONNECTED:
			box.messageSink.sendMessage(4112);
			break;
		case BOX_CONNECT_FAIL:
			box.messageSink.sendMessage(4109);
			break;
		default:
			break;
		}
	}

}
