package com.torderel.openplatform.network.okhttp;

import com.squareup.okhttp.Headers;

public class HttpResponse {

    private boolean success;

    private boolean cached;

    private Headers headers;

    private String body;

    private boolean compressed;

    private String message;

    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int code) {
        this.statusCode = code;
    }


    public void setHeaders(Headers mHeaders) {
        this.headers = mHeaders;
    }

    public void setMessage(String mMessage) {
        this.message = mMessage;
    }

    public void setCompressed(boolean isComposed) {
        compressed = isComposed;
    }

    public String getMessage() {
        return message;
    }

    public void setBody(String mBody) {
        this.body = mBody;
    }

    public void setSuccess(boolean isSuccess) {
        this.success = isSuccess;
    }

    public String getBody() {
        return body;
    }


    public void setCached(boolean isCached) {
        cached = isCached;

    }

    public boolean isCompressed() {
        return compressed;
    }

    public Headers getHeaders() {
        return headers;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isCached() {
        return cached;
    }
}
