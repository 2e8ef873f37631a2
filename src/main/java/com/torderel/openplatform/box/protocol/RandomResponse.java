/*
 * Holds the 0xE1/0x03 random reply as a hex string; toString returns just that string, which is
 * null if the status was not 0x00.
 */
package com.torderel.openplatform.box.protocol;

public class RandomResponse extends BoxResponse {
    private String random;
    public RandomResponse() {
        cmdType = 0xE1;
        cmd = 0x03;
        status = 0x00;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    @Override
    public String toString() {
        return this.random;
    }
}
