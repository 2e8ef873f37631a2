/*
 * Receives box status changes and each parsed BoxResponse packet.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.box.protocol.BoxResponse;

public interface BoxEventListener {

	public abstract void onStateChanged(BoxStatus state);

	public abstract void onPacket(BoxResponse response);

}
