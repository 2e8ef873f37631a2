/*
 * ResponseFilter that claims each response PinpadResponse.matchesType accepts. Status 0 with a
 * PinpadResponse forwards it with 4144, status 240 sends 4155, and any other status sends nothing.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.box.protocol.BoxResponse;
import com.torderel.openplatform.box.protocol.PinpadResponse;
import com.torderel.openplatform.box.protocol.ResponseFilter;

class TradeResponseHandler implements ResponseFilter {
    final DeviceBox owner;

    TradeResponseHandler(DeviceBox deviceBox) {
        this.owner = deviceBox;
    }

    @Override
    public boolean matches(BoxResponse response) {
        if (PinpadResponse.matchesType(response)) {
            if (response.status == 0) {
                if (response instanceof PinpadResponse) {
                    PinpadResponse ppr = (PinpadResponse) response;
                    this.owner.messageSink.sendMessage(4144, ppr);
                }
            } else if (response.status == 240) {
                this.owner.messageSink.sendMessage(4155);
            }

            // Claimed in every branch, including the ones that send nothing.
            return true;
        } else {
            return false;
        }
    }
}
