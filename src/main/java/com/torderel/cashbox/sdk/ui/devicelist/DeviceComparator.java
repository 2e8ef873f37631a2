/*
 * Orders device items so that every item whose state is not NOT_FOUND comes before the NOT_FOUND
 * ones. The adapter uses it in a stable sort, so each group keeps its earlier order.
 */
package com.torderel.cashbox.sdk.ui.devicelist;

import java.util.Comparator;

class DeviceComparator implements Comparator {

    final DeviceListAdapter adapter;

    DeviceComparator(DeviceListAdapter adapter) {
        this.adapter = adapter;
    }

    public int compareState(DeviceItem d1, DeviceItem d2) {

        if (d1.state != ConnectionState.NOT_FOUND && d2.state == ConnectionState.NOT_FOUND) {
            return -1;
        }

        if (d1.state == ConnectionState.NOT_FOUND && d2.state != ConnectionState.NOT_FOUND) {
            return 1;
        }

        return 0;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareState((DeviceItem) o1, (DeviceItem) o2);
    }

}
