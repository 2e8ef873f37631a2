/*
 * ResponseFilter that claims each response DeviceInfoResponse.matchesType accepts and compares the
 * reported device id with the udid of the owner's box. A match records a readBox timing and posts
 * 4113 with the response after 100 ms, while a mismatch disconnects the box. A nonzero status only
 * logs.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.event.EventReporter;
import com.torderel.openplatform.box.protocol.BoxResponse;
import com.torderel.openplatform.box.protocol.DeviceInfoResponse;
import com.torderel.openplatform.box.protocol.ResponseFilter;
import com.torderel.openplatform.util.Log;

class ReadBoxResponseHandler implements ResponseFilter {
    final DeviceBox owner;

    ReadBoxResponseHandler(DeviceBox deviceBox) {
        this.owner = deviceBox;
    }

    @Override
    public boolean matches(BoxResponse response) {
        if (DeviceInfoResponse.matchesType(response)) {
            if (response.status == 0 && response instanceof DeviceInfoResponse) {
                DeviceInfoResponse deviceInfoResponse = (DeviceInfoResponse) response;
                // The box's udid must already be set, because equals is called on it.
                if (this.owner.box.getUdid().equals(deviceInfoResponse.getDevUdid())) {
                    EventReporter.recordTiming("device_auth", "readBox");
                    this.owner.messageSink.sendMessageDelayed(4113, deviceInfoResponse, 100L);
                } else {
                    this.owner.box.disconnect();
                }
            } else {
                Log.d("do nothing");
            }

            return true;
        } else {
            return false;
        }
    }
}
