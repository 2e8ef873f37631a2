/*
 * ResponseFilter for responses that ICCardResponse.matchesType accepts. On success the payload hex
 * is cached under TRACK_CMD with an IcCard: prefix and the response is forwarded with 4136. cmd 2
 * with status 64 sends 4135, and any other nonzero status sends 4131.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.box.protocol.BoxResponse;
import com.torderel.openplatform.box.protocol.ICCardResponse;
import com.torderel.openplatform.box.protocol.ResponseFilter;
import com.torderel.openplatform.util.ACache;
import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.Log;

class IcCardResponseHandler implements ResponseFilter {
    final DeviceBox owner;

    IcCardResponseHandler(DeviceBox deviceBox) {
        this.owner = deviceBox;
    }

    @Override
    public boolean matches(BoxResponse response) {
        if (ICCardResponse.matchesType(response)) {
            if (response.status == 0 && response instanceof ICCardResponse) {
                ICCardResponse icCardResponse = (ICCardResponse) response;

                // A cache failure is only printed, so message 4136 is still sent.
                try {
                    ACache cache = ACache.get(BoxSessionManager.getInstance().getContext());
                    cache.put("TRACK_CMD", "IcCard:" + ByteUtils.byteArray2HexString(response.getPayload()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                this.owner.messageSink.sendMessage(4136, icCardResponse);
            } else if (response.cmd == 2 && response.status == 64) {
                Log.d("hand ic card reversal info response");
                this.owner.messageSink.sendMessage(4135);
            } else if (response.status != 0) {
                this.owner.messageSink.sendMessage(4131);
            }

            // Also reached by a status 0 response that is not an ICCardResponse, which sends
            // nothing but is still claimed.
            return true;
        } else {
            return false;
        }
    }
}
