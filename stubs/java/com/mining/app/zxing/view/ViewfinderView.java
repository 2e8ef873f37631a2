/*
 * Stand-in for view.ViewfinderView of the zxing "MipcaActivityCapture" sample code,
 * which no registry serves: the view over the camera preview.
 */
package com.mining.app.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing, unlike the sample's view, which paints the scan frame.
 */
public final class ViewfinderView extends View {

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
