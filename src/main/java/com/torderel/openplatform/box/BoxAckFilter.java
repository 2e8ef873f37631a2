/*
 * ResponseFilter that matches a response only when RandomResponseParser.matchesType accepts it and
 * it is a RandomResponse. It sends nothing and never reads its owner.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.box.protocol.BoxResponse;
import com.torderel.openplatform.box.protocol.RandomResponse;
import com.torderel.openplatform.box.protocol.RandomResponseParser;
import com.torderel.openplatform.box.protocol.ResponseFilter;

class BoxAckFilter implements ResponseFilter {
    final DeviceBox owner;

    BoxAckFilter(DeviceBox deviceBox) {
        this.owner = deviceBox;
    }

    @Override
    public boolean matches(BoxResponse response) {
        return RandomResponseParser.matchesType(response) && response instanceof RandomResponse;
    }
}
