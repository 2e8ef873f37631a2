/*
 * Inspects every packet for status 0x92 or 0x99 and posts message 4132 for either one. It always
 * returns false, so this filter never reports a packet as handled.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.box.protocol.BoxResponse;
import com.torderel.openplatform.box.protocol.ResponseFilter;

class ErrorResponseHandler implements ResponseFilter {

	final DeviceBox box;

	ErrorResponseHandler(DeviceBox box) {
		this.box = box;
	}

	@Override
	public boolean matches(BoxResponse resp) {
		if (resp.status == 0x92) {
			box.messageSink.sendMessage(4132);
		} else if (resp.status == 0x99) {
			box.messageSink.sendMessage(4132);
		}
		return false;
	}

}
