/*
 * Shows a numeric keypad whose ten digits are placed in random order the first time it is laid
 * out. Child 0 is a row measured at inflation to size the whole keypad, which is four times that
 * row's height. Children 1 to 4 are rows of three keys each, and getKey addresses them by a flat
 * index from 0 to 11. Keys 9 and 11 keep their inflated content, and setOnItemClickListener
 * attaches one listener to all twelve keys.
 */
package com.torderel.cashbox.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;

public class ShuffleNumericKeyboard extends TableLayout {

    private int measuredKeyWidth; // 实际宽

    private int measuredKeyHeight; // 实际高

    private int totalWidth; // 总宽

    private int totalHeight; // 总高

    private int keyHeight;// 键高

    private int keyWidth;// 键宽

    private View[] keys = new View[12]; // 按键


    public ShuffleNumericKeyboard(Context context) {
        super(context);
    }

    public ShuffleNumericKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getKey(int index) {
        // Index 7 maps to row 2, column 1, and is read from child 3 because child 0 is not a key
        // row.
        int row = index / 3;
        int col = index % 3;
        return ((TableRow) getChildAt(row + 1)).getChildAt(col);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View keyView = getChildAt(0);
        // Measuring with zero specs (UNSPECIFIED) gives child 0 its natural size. That size
        // becomes the key width, and four times its height becomes the total height.
        keyView.measure(0, 0);
        measuredKeyWidth = keyView.getMeasuredWidth();
        measuredKeyHeight = keyView.getMeasuredHeight();
        keyWidth = measuredKeyWidth;
        keyHeight = measuredKeyHeight;
        totalWidth = keyWidth;
        totalHeight = keyHeight * 4;
    }

    // 随机数字键盘
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 只在首次布局时乱序，之后重新布局不再改变按键
        if (keys[0] != null) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        // 初始化按键
        for (int i = 0; i < keys.length; i++) {
            keys[i] = (Button) getKey(i);
        }

        // 乱序生产0~9这10个数
        ArrayList<Integer> digits = new ArrayList<Integer>();
        for (int i = 0; i < 10; i++) {
            digits.add(i);
        }
        Collections.shuffle(digits, new SecureRandom());

        // 设置按钮的内容
        int nKey = 0;
        for (int row = 1; row <= 4; row++) {
            for (int col = 0; col < 3; col++) {
                switch (nKey) {
                    case 9: // 这两个位置不放数字
                    case 11:
                    {
                    }
                    break;
                    // Keys 0 to 8 take digits[0..8], and key 10, the middle of the last row, takes
                    // digits[9], so each digit appears exactly once.
                    case 10: {
                        Integer i = digits.get(9);
                        ((Button) keys[nKey]).setText(i + ""); // 第11位置
                    }
                    break;
                    default: {
                        Integer i = digits.get(nKey);
                        ((Button) keys[nKey]).setText(i + "");
                    }
                    break;
                }
                nKey++;
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // resolveSize fits the computed size within the parent's spec, for example capping the
        // total height at an AT_MOST limit.
        int actualW = resolveSize(totalWidth, widthMeasureSpec);
        int actualH = resolveSize(totalHeight, heightMeasureSpec);
        setMeasuredDimension(actualW, actualH);
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {

        View[] keys = new View[12];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = getKey(i);
            keys[i].setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
        }
    }

}
