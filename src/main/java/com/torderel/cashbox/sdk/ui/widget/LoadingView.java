/*
 * A custom view that draws a two-colour ring around a centred logo bitmap and starts a
 * LoadingAnimation on itself as soon as it is built. The constructor first creates the paints, the
 * bitmap and a reusable oval, then starts the animation. Size comes from onMeasure or onDraw,
 * whichever first sees a value while the cached one is zero. Each draw reads the package-visible
 * startAngle and sweepAngle fields.
 */
package com.torderel.cashbox.sdk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.torderel.cashbox.sdk.R;

/**
 * 带 logo 的loading动画
 */
public class LoadingView extends View {

    private Bitmap logoBitmap; // 进入画面logo

    private Paint backgroundPaint, foregroundPaint;
    private RectF arcRect;
    private float strokeWidth = 4; //loading线的宽度

    float startAngle = 0; // 起始角度
    private int viewWidth = 0; // view的宽
    private int viewHeight = 0; // view的高

    /**
     * With 180 degrees, the white arc and the gray arc that follows it together close the full
     * circle.
     */
    float sweepAngle = 180f;

    private void initPaints() {
        foregroundPaint = new Paint();
        foregroundPaint.setAntiAlias(true);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(strokeWidth);
        foregroundPaint.setColor(Color.WHITE);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.GRAY);

        // decodeResource can return null, which is why onDraw checks the bitmap before drawing it.
        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo_loading);

        arcRect = new RectF();

    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        startLoading();
    }

    /**
     * Each call builds a new LoadingAnimation bound to this view and hands it to startAnimation.
     */
    public void startLoading() {
        // 开始loading动画
        Animation animation = new LoadingAnimation(this);
        startAnimation(animation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Once a nonzero size is stored here or in onMeasure, later calls keep it.
        if (viewWidth == 0) {
            viewWidth = canvas.getWidth();
        }

        if (viewHeight == 0) {
            viewHeight = canvas.getHeight();
        }

        if (getVisibility() == View.VISIBLE) {
            // Insetting by the stroke width keeps the stroke inside the view: a 100 by 100 view
            // with stroke 4 gives an oval from 4 to 96.
            arcRect.left = arcRect.top = strokeWidth;
            arcRect.right = viewWidth - strokeWidth;
            arcRect.bottom = viewHeight - strokeWidth;
            canvas.drawArc(arcRect, startAngle, sweepAngle, false, foregroundPaint); //圆弧
            canvas.drawArc(arcRect, startAngle + sweepAngle, sweepAngle, false, backgroundPaint); //圆弧
        }

        if (logoBitmap != null) {
            // Centring: a 100-pixel-wide view with a 40-pixel logo gives left = 50 - 20 = 30.
            int left = viewWidth / 2 - logoBitmap.getWidth() / 2;
            int top = viewHeight / 2 - logoBitmap.getHeight() / 2;
            canvas.drawBitmap(logoBitmap, left, top, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        if (viewWidth == 0) {
            viewWidth = width;
        }

        if (viewHeight == 0) {
            viewHeight = height;
        }
    }

}
