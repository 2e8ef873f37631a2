/*
 * ResponseFilter that claims every response DeviceAuthMacResponse.matchesType accepts. Status 0
 * with a DeviceAuthMacResponse records a getRandom timing and forwards the response with 4121. Any
 * other case logs a warning and sends 4123 with no payload.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.event.EventReporter;
import com.torderel.openplatform.box.protocol.BoxResponse;
import com.torderel.openplatform.box.protocol.DeviceAuthMacResponse;
import com.torderel.openplatform.box.protocol.ResponseFilter;
import com.torderel.openplatform.util.Log;

class GetRandomResponseHandler implements ResponseFilter {
    final DeviceBox owner;

    GetRandomResponseHandler(DeviceBox deviceBox) {
        this.owner = deviceBox;
    }

    @Override
    public boolean matches(BoxResponse response) {
        if (DeviceAuthMacResponse.matchesType(response)) {
            if (response.status == 0 && response instanceof DeviceAuthMacResponse) {
                EventReporter.recordTiming("device_auth", "getRandom");
                DeviceAuthMacResponse res = (DeviceAuthMacResponse) response;
                this.owner.messageSink.sendMessage(4121, res);
            } else {
                Log.w("Device Auth error.");
                this.owner.messageSink.sendMessage(4123);
            }

            // Both branches return true, so a failed reply that matches the type is still claimed.
            return true;
        } else {
            return false;
        }
    }
}
