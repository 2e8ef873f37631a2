/*
 * Receives headset plug-in, plug-out and error notifications from the audio jack connection.
 */
package com.torderel.openplatform.box.connection.audio;

public interface AudioJackCallback {

    void onPlugOut();

    void onPlugIn();

    void onError(String msg);
}
