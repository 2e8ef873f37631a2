/*
 * Given the name of a Bluetooth device when BoxSessionManager adds or removes it.
 */
package com.torderel.openplatform.box;

public interface BoxMessageListener {

	public void onDeviceAdded(String deviceName);

	public void onDeviceRemoved(String deviceName);

}
