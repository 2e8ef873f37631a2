/*
 * Mutable holder pairing a work key string with its check value; both stay null until set.
 */
package com.torderel.openplatform.box;

public class WorkKeyInfo {
    private String workKey;
    private String checkValue;

    public String getWorkKey() {
        return workKey;
    }

    public void setWorkKey(String workKey) {
        this.workKey = workKey;
    }

    public String getCheckValue() {
        return checkValue;
    }

    public void setCheckValue(String checkValue) {
        this.checkValue = checkValue;
    }
}
