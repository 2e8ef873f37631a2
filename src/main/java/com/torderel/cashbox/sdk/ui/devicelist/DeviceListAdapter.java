/*
 * Backs a device list view with an in-memory list of device items, keyed by serial string. Callers
 * register serials with addItem, then move each one through connection states with updateState.
 * updateState re-sorts the list so that found devices come before the NOT_FOUND ones. getView
 * inflates a row or reuses one, keeps the row's views in a ViewHolder tag, and renders the row's
 * text, icon and clickability from the item's state. Compact mode hides the standby label.
 */
package com.torderel.cashbox.sdk.ui.devicelist;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderel.cashbox.sdk.R;
import com.torderel.openplatform.util.CashBoxUtils;

import java.util.ArrayList;
import java.util.Collections;

public class DeviceListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private ArrayList<DeviceItem> devices;

    private boolean compactMode;

    public DeviceListAdapter(Context context,boolean compactMode) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        devices = new ArrayList<DeviceItem>();
        this.compactMode = compactMode;
    }

    private static SpannableString createStyledText(Context ctx, int resId, int styleResId) {
        String text = ctx.getString(resId);
        SpannableString s = new SpannableString(text);
        s.setSpan(new TextAppearanceSpan(ctx, styleResId), 0, text.length(), 0);
        return s;
    }

    /**
     * Scans the list in order, comparing serials. TextUtils.equals treats two nulls as equal, so a
     * null serial matches an item whose serial is null. Returns null when nothing matches.
     */
    private DeviceItem findItem(String sn) {
        DeviceItem item = null;
        for (DeviceItem it : devices) {
            if (TextUtils.equals(sn, it.sn)) {
                item = it;
                break;
            }
        }
        return item;
    }

    /**
     * Adding a serial that is already present does nothing, so duplicates never appear. New items
     * start as NOT_FOUND.
     */
    public void addItem(String sn) {
        DeviceItem item = findItem(sn);
        if (item == null) {
            item = new DeviceItem(this);
            item.sn = sn;
            item.state = ConnectionState.NOT_FOUND;
            devices.add(item);
        }
    }

    /**
     * Returns true only when a known serial's state actually changes. The sort runs on every call,
     * even for an unknown serial. Collections.sort is stable, so A(NOT_FOUND), B(FOUNDED),
     * C(NOT_FOUND) sorts to B, A, C.
     */
    public boolean updateState(String sn, ConnectionState status) {
        boolean result = false;
        DeviceItem item = findItem(sn);
        if (item != null) {
            if (item.state != status) {
                result = true;
                item.state = status;
            }
        }
        // sort
        Collections.sort(devices, new DeviceComparator(this));
        return result;
    }

    public boolean contains(String sn) {
        return findItem(sn) != null;
    }

    /**
     * True only for a serial that CashBoxUtils accepts as a box UDID and that is also in the list.
     */
    public boolean containsUdid(String sn) {
        // 是否盒子设备
        return CashBoxUtils.isBoxUDID(sn) && findItem(sn) != null;
    }

    public DeviceItem getDevice(String selectedDeviceSn) {
        return findItem(selectedDeviceSn);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    /**
     * Ids are positions, so an item's id changes whenever updateState re-sorts the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row keeps whatever the previous item set, so each state branch sets the
     * visibility of both the icon and the status text.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder(this);
            view = inflater.inflate(R.layout.binded_device_item, null);
            holder.snText = (TextView) view.findViewById(R.id.tv_text1);
            holder.statusText = (TextView) view.findViewById(R.id.tv_text2);
            holder.statusIcon = (ImageView) view.findViewById(R.id.iv_right_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        DeviceItem item = (DeviceItem) getItem(position);
        holder.snText.setText(context.getString(R.string.sn_text, item.sn));
        // In compact mode a NOT_FOUND row shows only the serial. Otherwise the standby label is
        // visible as well.
        if (item.state == ConnectionState.NOT_FOUND) {
            holder.statusIcon.setVisibility(View.GONE);
            if (compactMode) {
                holder.statusText.setVisibility(View.GONE);
            } else {
                holder.statusText.setVisibility(View.VISIBLE);
            }
            holder.statusText.setText(R.string.device_standby);
            view.setClickable(false);
        } else if (item.state == ConnectionState.FOUNDED) {
            view.setClickable(false);
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.ic_applist_right_arrow);
            holder.statusText.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(createStyledText(context, R.string.choice, R.style.BtBoxSelectTextAppearance));
            holder.statusText.setText(ssb.subSequence(0, ssb.length()));
        } else if (item.state == ConnectionState.CONNECTING) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.anim_progressbar_bg);

            // The cast requires the progress drawable resource to be an animation list. start()
            // makes its frames play while the device is connecting.
            AnimationDrawable anim = (AnimationDrawable) holder.statusIcon.getDrawable();

            anim.start();

            holder.statusText.setVisibility(View.GONE);
        } else if (item.state == ConnectionState.CONNECT_OK) {

            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.drawable.ic_check_ok);
            holder.statusText.setVisibility(View.GONE);
        }
        return view;
    }

}
