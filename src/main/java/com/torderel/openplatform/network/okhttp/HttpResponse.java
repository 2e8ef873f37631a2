/*
 * Holds the outcome of one HTTP call: status code, headers, body text, message and three flags
 * (successful, no response, timed out). Each value is stored by its setter and returned unchanged
 * by its getter; no field is derived from another, so whoever fills it must set the flags to match
 * the status code.
 */
package com.torderel.openplatform.network.okhttp;

import com.squareup.okhttp.Headers;

public class HttpResponse {

    private boolean noResponse;

    private boolean timedOut;

    private Headers headers;

    private String body;

    private boolean successful;

    private String message;

    /**
     * Stays 0 until set, so a call that got no response can still read 0 here; check noResponse
     * and timedOut first.
     */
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

    public void setSuccessful(boolean isSuccessful) {
        successful = isSuccessful;
    }

    public String getMessage() {
        return message;
    }

    public void setBody(String mBody) {
        this.body = mBody;
    }

    public void setNoResponse(boolean isNoResponse) {
        this.noResponse = isNoResponse;
    }

    public String getBody() {
        return body;
    }


    public void setTimedOut(boolean isTimedOut) {
        timedOut = isTimedOut;

    }

    public boolean isSuccessful() {
        return successful;
    }

    public Headers getHeaders() {
        return headers;
    }

    public boolean isNoResponse() {
        return noResponse;
    }

    public boolean isTimedOut() {
        return timedOut;
    }
}
