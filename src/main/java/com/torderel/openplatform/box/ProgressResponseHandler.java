/*
 * Claims every StatusResponse and maps its flag to a state-machine message. Flag 0 posts 4170 with
 * value + 1, flag 90 posts 4169, and flag -91 posts 4171.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.box.protocol.BoxResponse;
import com.torderel.openplatform.box.protocol.ResponseFilter;
import com.torderel.openplatform.box.protocol.StatusResponse;

/**
 * 进度状态命令监听器
 *
 */
class ProgressResponseHandler implements ResponseFilter {

	final DeviceBox box;

	ProgressResponseHandler(DeviceBox box) {
		this.box = box;
	}

	@Override
	public boolean matches(BoxResponse resp) {
		boolean matches = (resp instanceof StatusResponse);
		if (matches) {
			StatusResponse progress = (StatusResponse) resp;
			if (progress.getFlag() == 0) {
				// The value is shifted by one before posting; a value of 2 is sent as 3.
				box.messageSink.sendMessage(4170,
						progress.getValue() + 1);
			} else if (progress.getFlag() == 90) {
				box.messageSink.sendMessage(4169);
			} else if (progress.getFlag() == -91) {
				box.messageSink.sendMessage(4171);
			}
		}
		// Other flags post nothing, but the packet is still reported as matched because it is a
		// StatusResponse.
		return matches;
	}

}
