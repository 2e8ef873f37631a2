/*
 * Callback for the command sender that resets the frame processor's byte and frame decoders when
 * triggered.
 */
package com.torderel.openplatform.box.connection.audio;

class DecoderResetAdapter implements Callback {
	final AudioJackConnection owner;

	DecoderResetAdapter(AudioJackConnection owner) {
		this.owner = owner;
	}

	@Override
	public void onTrigger() {
		owner.frameProcessor.resetDecoders();
	}
}
