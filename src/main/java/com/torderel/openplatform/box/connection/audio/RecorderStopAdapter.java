package com.torderel.openplatform.box.connection.audio;

class RecorderStopAdapter implements Callback {
	final AudioJackConnection owner;

	RecorderStopAdapter(AudioJackConnection owner) {
		this.owner = owner;
	}

	@Override
	public void onTrigger() {
		owner.frameProcessor.stopProcessing();
	}
}
