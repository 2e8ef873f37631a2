/*
 * Callback for image upload requests that names ImageUploadResponse directly as its model class
 * and overrides every other hook with an empty body.
 */
package com.torderel.openplatform.network.callback;

import com.torderel.openplatform.network.model.ImageUploadResponse;

public class ImageUploadRequestCallback extends BaseHttpRequestCallback<ImageUploadResponse> {

	/**
	 * Returning the class explicitly also holds for subclasses of this class, where the inherited
	 * reflection lookup would see a non-generic superclass and return Object.class.
	 */
	@Override
	public Class getModelClazz() {
		return ImageUploadResponse.class;
	}

	@Override
	public void onException(int resultCode, String resultDesc) {

	}

	@Override
	public void onFailed(ImageUploadResponse response) {

	}

	@Override
	public void onFinish() {

	}

	@Override
	public void onLoginTimeOut(ImageUploadResponse response) {

	}

	@Override
	public void onReceive(String responseMsg) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(ImageUploadResponse response) {

	}

}
