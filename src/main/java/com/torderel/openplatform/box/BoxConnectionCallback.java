/*
 * Implements ResponseMarker and only keeps a reference to the BoxSessionManager that creates it;
 * it adds no behaviour of its own.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.box.connection.audio.ResponseMarker;

class BoxConnectionCallback implements ResponseMarker {
	final BoxSessionManager sessionManager;

	BoxConnectionCallback(BoxSessionManager paramSessionManager) {
		sessionManager = paramSessionManager;
	}
}
