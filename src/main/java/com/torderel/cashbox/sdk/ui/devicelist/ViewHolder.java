/*
 * Caches the three child views of one inflated list row, stored as the row's tag so the row can be
 * reused.
 */
package com.torderel.cashbox.sdk.ui.devicelist;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView snText;
	ImageView statusIcon;
	TextView statusText;
	final DeviceListAdapter adapter;

	ViewHolder(DeviceListAdapter adapter) {
		this.adapter = adapter;
	}
}
