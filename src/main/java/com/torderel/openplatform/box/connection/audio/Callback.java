/*
 * Package-private interface whose single method, onTrigger, delivers a notification.
 */
package com.torderel.openplatform.box.connection.audio;

interface Callback {


    public void onTrigger();
}
