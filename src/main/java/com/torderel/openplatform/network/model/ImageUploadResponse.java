/*
 * Response model on BaseResponse that exposes an uploaded image's address through a getter only.
 */
package com.torderel.openplatform.network.model;

/**
 * 图片(签名)上传结果: 上传后的图片地址
 */
public class ImageUploadResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}
}
