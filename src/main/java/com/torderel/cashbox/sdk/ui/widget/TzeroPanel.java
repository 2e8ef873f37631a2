/*
 * Binds the item_tzero item from an activity and toggles its choice on each click, and
 * getSettlementCycle maps that choice to 0 or 1. attach must run before any other method, since
 * the others use the field it sets and throw a NullPointerException without it.
 */
package com.torderel.cashbox.sdk.ui.widget;

import android.app.Activity;
import android.view.View;

import com.torderel.cashbox.sdk.R;

/**
 * 输密页的 T+0 结算项（布局中的 SettlementTypeItem item_tzero），点击选中即 T+0 结算
 */
public class TzeroPanel implements View.OnClickListener {
    private SettlementTypeItem tzeroItem;

    public void attach(Activity activity) {
        tzeroItem = (SettlementTypeItem) activity.findViewById(R.id.item_tzero);
        tzeroItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        tzeroItem.toggle();
    }

    /**
     * @return 0 = T+0，1 = T+1
     */
    public int getSettlementCycle() {
        // An item that is not chosen, including one never tapped, gives 1.
        return tzeroItem.isChoice() ? 0 : 1;
    }

    public void show() {
        tzeroItem.setVisibility(View.VISIBLE);
    }

    public void hide() {
        tzeroItem.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return tzeroItem.getVisibility() == View.VISIBLE;
    }

    /**
     * @param status 1 = T+0 不可用，显示原因
     */
    public void setStatus(int status, String remark) {
        // Other statuses leave the description as it is, and an earlier remark is never cleared.
        if (status == 1) {
            tzeroItem.setDescription(remark);
        }
    }
}
