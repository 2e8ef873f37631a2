/*
 * ResponseFilter that claims every response KeyDataResponse.matchesType accepts and reports the
 * result to the owner's messageSink. Status 0 with a KeyDataResponse sends 4125 and records a
 * deviceRegist timing under device_auth. Any other case sends 4126 with no payload.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.event.EventReporter;
import com.torderel.openplatform.box.protocol.BoxResponse;
import com.torderel.openplatform.box.protocol.KeyDataResponse;
import com.torderel.openplatform.box.protocol.ResponseFilter;

class DeviceRegistResponseHandler implements ResponseFilter {
    final DeviceBox owner;

    DeviceRegistResponseHandler(DeviceBox deviceBox) {
        this.owner = deviceBox;
    }

    @Override
    public boolean matches(BoxResponse response) {
        if (KeyDataResponse.matchesType(response)) {
            if (response.status == 0 && response instanceof KeyDataResponse) {
                this.owner.messageSink.sendMessage(4125);
                EventReporter.recordTiming("device_auth", "deviceRegist");
            } else {
                this.owner.messageSink.sendMessage(4126);
            }

            // True on both outcomes, so a failed registration reply is still claimed.
            return true;
        } else {
            return false;
        }
    }
}
