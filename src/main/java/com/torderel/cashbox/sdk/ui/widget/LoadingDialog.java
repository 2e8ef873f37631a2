/*
 * A dialog showing a spinning image with a message, and the spin starts in the constructor.
 */
package com.torderel.cashbox.sdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.torderel.cashbox.sdk.R;

/**
 * 转圈加提示文字的加载框
 */
public class LoadingDialog extends Dialog {
    private TextView messageText;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.progressbar_content_center);
        findViewById(R.id.img).startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_loading));
        messageText = (TextView) findViewById(R.id.tv_progressbar_message);
        // The back key and outside taps do not close it, so the code that shows it must dismiss
        // it.
        setCancelable(false);
    }

    public void setMessage(int resId) {
        // Takes only a resource id; until it is called, the text is whatever the layout holds.
        messageText.setText(resId);
    }
}
