/*
 * Lays out the row's children as equal-width cells, each a third of the row's measured width and
 * the row's full height, whatever the children's own sizes.
 */
package com.torderel.cashbox.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableRow;

public class KeyboardTableRow extends TableRow {

    private int measuredWidth;

    private int measuredHeight;

    private int cellWidth; // 等分单元格宽

    private int cellHeight; // 等分单元格高

    public KeyboardTableRow(Context context) {
        super(context);
    }

    public KeyboardTableRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Child i spans cellWidth*i to cellWidth*(i+1). In a 1000-wide row each cell is 333
            // wide, and the leftover pixel stays unused.
            view.layout(cellWidth * i, 0, cellWidth * (i + 1), cellHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The sizes come from the spec sizes, not from the children's measurements.
        measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        cellWidth = measuredWidth / 3;
        cellHeight = measuredHeight;
    }
}
