/*
 * Upload content types, each carrying the MIME string to send; PNG is the only one.
 */
package com.torderel.openplatform.util;

public enum ContentType {
    PNG("image/png");

    private final String contentType;

    ContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
