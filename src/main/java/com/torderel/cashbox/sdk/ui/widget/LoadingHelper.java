/*
 * Shows a short toast with an icon and text from a custom layout. It keeps the last toast so that
 * a new one, or dismiss, cancels it first.
 */
package com.torderel.cashbox.sdk.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torderel.cashbox.sdk.R;

/**
 * 带图标的提示框（刷卡成功/失败）
 */
public class LoadingHelper {
    private Toast toastBox;

    public void showToastBox(Activity activity, int iconId, int textId) {
        // Cancelling first stops toasts from queuing behind each other.
        dismiss();
        View view = activity.getLayoutInflater().inflate(R.layout.layout_toast_box, null);
        ((ImageView) view.findViewById(R.id.iv_toast_box)).setImageResource(iconId);
        ((TextView) view.findViewById(R.id.tv_toast_box)).setText(textId);
        toastBox = new Toast(activity);
        toastBox.setView(view);
        toastBox.setDuration(Toast.LENGTH_SHORT);
        toastBox.show();
    }

    public void dismiss() {
        if (toastBox != null) {
            toastBox.cancel();
            // Clearing the field makes repeated dismiss calls do nothing.
            toastBox = null;
        }
    }
}
