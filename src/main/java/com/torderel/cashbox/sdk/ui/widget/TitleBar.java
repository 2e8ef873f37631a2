/*
 * A title bar that inflates layout_titlebar into itself and finds its back, title and right views
 * once in the constructor. By default a back tap calls onBackPressed on the hosting activity, and
 * setBackBtnClickListener replaces that. Getters expose the back and right views for other
 * changes.
 */
package com.torderel.cashbox.sdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderel.cashbox.sdk.R;

/**
 * 标题栏：返回、标题、右侧按钮
 */
public class TitleBar extends LinearLayout {
    private View backView;
    private TextView titleText;
    private TextView rightButton;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root makes the layout's views children of the bar.
        LayoutInflater.from(context).inflate(R.layout.layout_titlebar, this);
        backView = findViewById(R.id.btn_titlebar_back);
        titleText = (TextView) findViewById(R.id.tv_titlebar_title);
        rightButton = (TextView) findViewById(R.id.btn_titlebar_right);
        // 页面没有设置返回监听时，返回键按系统返回处理
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public View getBackView() {
        return backView;
    }

    public TextView getRightBtnView() {
        return rightButton;
    }

    public void setBackBtnClickListener(View.OnClickListener listener) {
        // Replaces the default handler, so no back press happens unless the new listener makes
        // one.
        backView.setOnClickListener(listener);
    }

    public void hideBackButton() {
        // INVISIBLE keeps the space the button takes in the layout.
        backView.setVisibility(View.INVISIBLE);
    }

    public void setRightBtnClickListener(View.OnClickListener listener) {
        // Sets the listener without changing the button's text or visibility.
        rightButton.setOnClickListener(listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setVisibility(View.VISIBLE);
        setRightBtnClickListener(listener);
    }
}
