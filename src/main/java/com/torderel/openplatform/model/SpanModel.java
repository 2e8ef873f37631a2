/*
 * Public holder that pairs a string to be colored with an int color value.
 */
package com.torderel.openplatform.model;

public class SpanModel {
    public String oringalString;
    public String colorString;
    public int color;

    public SpanModel(String str, int color) {
        this.oringalString = oringalString;
        this.colorString = str;
        this.color = color;
    }
}
