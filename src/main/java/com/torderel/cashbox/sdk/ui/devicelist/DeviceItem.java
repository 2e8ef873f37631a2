/*
 * Holds one listed device: its serial string, its connection state and its owning adapter.
 */
package com.torderel.cashbox.sdk.ui.devicelist;

public class DeviceItem {

	public String sn;

	public ConnectionState state;

	final DeviceListAdapter adapter;

	public DeviceItem(DeviceListAdapter adapter) {
		this.adapter = adapter;
	}
}
