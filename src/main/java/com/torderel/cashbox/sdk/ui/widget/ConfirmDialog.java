/*
 * A dialog built from one inflated layout with a title, message, custom area and two buttons. The
 * constructor finds each part and sets the layout as the dialog's content. Each setter fills one
 * part and makes it visible, so parts never set keep the visibility the layout gives them. Button
 * listeners are attached directly to the buttons, so a tap closes the dialog only if the listener
 * dismisses it.
 */
package com.torderel.cashbox.sdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torderel.cashbox.sdk.R;

/**
 * 确认对话框：标题、消息或自定义内容，一个或两个按钮
 */
public class ConfirmDialog extends Dialog {
    private View contentView;
    private TextView titleText;
    private TextView messageText;
    private FrameLayout customContainer;
    private Button positiveButton;
    private Button negativeButton;

    public ConfirmDialog(Context context) {
        // Applies the custom_dialog style.
        this(context, R.style.custom_dialog);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        // The layout is inflated with no parent, so it is attached only when build sets it as the
        // content view.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_confirm_dialog, null);
        titleText = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        messageText = (TextView) contentView.findViewById(R.id.tv_dialog_message);
        customContainer = (FrameLayout) contentView.findViewById(R.id.fl_dialog_custom);
        positiveButton = (Button) contentView.findViewById(R.id.btn_dialog_positive);
        negativeButton = (Button) contentView.findViewById(R.id.btn_dialog_negative);
        build();
    }

    public void build() {
        // This is public and already called by the constructor, so calling it again just resets
        // the content to the same view.
        setContentView(contentView);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
    }

    public void setMessage(int resId) {
        // Resolves the string through the dialog's context.
        setMessage(getContext().getString(resId));
    }

    public void setMessage(String message) {
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }

    public void setCustomView(View view) {
        // Any earlier custom view is removed first, so only the newest one is shown.
        customContainer.removeAllViews();
        customContainer.addView(view);
        customContainer.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        positiveButton.setText(textId);
        positiveButton.setOnClickListener(listener);
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        negativeButton.setText(textId);
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
    }

    /**
     * 只有一个按钮
     */
    public void setButton(int textId, View.OnClickListener listener) {
        setPositiveButton(textId, listener);
        setSingleButton();
    }

    public void setSingleButton() {
        // Only hides the button and keeps its listener. A later setNegativeButton shows it again.
        negativeButton.setVisibility(View.GONE);
    }
}
