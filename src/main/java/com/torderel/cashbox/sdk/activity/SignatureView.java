/*
 * Records a finger signature. Strokes build up in a Path while the finger moves and are painted
 * onto an off-screen bitmap when it lifts. onDraw shows that bitmap with the live path on top, and
 * getBitmap exposes the same bitmap to callers. The view shares state with SignatureActivity: it
 * reads the activity's screen size and orientation, and on the first touch it updates touchCount,
 * the hint and the clear control.
 */
package com.torderel.cashbox.sdk.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

class SignatureView extends View {
    final SignatureActivity activity;
    /**
     * Holds every finished stroke; it is sized once in init and never reassigned.
     */
    private Bitmap bitmap;
    private Paint paint;
    private Canvas canvas;
    private Path path;
    /**
     * The previous touch point, used as the start of the next curve segment.
     */
    private float lastX;
    private float lastY;

    public SignatureView(SignatureActivity activity, Context context) {
        super(context);
        this.activity = activity;
        this.init();
    }

    private void init() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeWidth(5.0F);
        this.paint.setStyle(Paint.Style.STROKE);
        this.path = new Path();
       // 1 是竖屏   0 是横屏
        if(Configuration.ORIENTATION_PORTRAIT==this.activity.orientation) {
            // Height is 70% of the screen in portrait, so 1920 px gives 1344, and 65% otherwise,
            // so 1080 gives 702; width is always the full screen width.
            this.bitmap = Bitmap.createBitmap(this.activity.screenWidth, (int) (this.activity.screenHeight * 0.7), Bitmap.Config.ARGB_8888);
        } else {
            this.bitmap = Bitmap.createBitmap(this.activity.screenWidth, (int) (this.activity.screenHeight * 0.65), Bitmap.Config.ARGB_8888);
        }
        this.canvas = new Canvas(this.bitmap);
        this.paint.setColor(Color.rgb(245, 245, 245));
        // This ARGB call replaces the colour set on the line above, so strokes are drawn opaque at
        // (75, 75, 73).
        this.paint.setARGB(255, 75, 75, 73);
        // The fill's alpha is 0, so the bitmap stays transparent behind the strokes.
        this.canvas.drawARGB(0, 245, 246, 243);
    }

    /**
     * Returns the live bitmap the strokes are drawn into, not a copy.
     */
    public Bitmap getBitmap() {
        return this.bitmap;
    }

    @Override
    protected void onDraw(Canvas target) {
        // Order matters: the committed bitmap is drawn first, then the stroke still in progress
        // goes over it.
        target.drawBitmap(this.bitmap, 0.0F, 0.0F, null);
        target.drawPath(this.path, this.paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled pad returns false, so it gets no further events of the gesture and nothing is
        // drawn.
        if (!this.isEnabled()) {
            return false;
        } else {
            // First stroke: hide the hint and lock the current orientation
            if (this.activity.touchCount == 0) {
                this.activity.touchCount = 1;
                this.activity.signHint.setVisibility(View.GONE);
                this.activity.clearView.setEnabled(true);
                // Requests the orientation the activity recorded, so the screen stops rotating
                // once signing has begun.
                if(Configuration.ORIENTATION_PORTRAIT==activity.orientation) {
                    this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }

            float x = event.getX();
            float y = event.getY();
            switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = x;
                this.lastY = y;
                // Starts a new sub-path at the touch-down point.
                this.path.moveTo(this.lastX, this.lastY);
                break;
            case MotionEvent.ACTION_UP:
                // On lift the stroke is committed to the bitmap and the path is emptied, so onDraw
                // does not paint it again and the next stroke starts fresh.
                this.canvas.drawPath(this.path, this.paint);
                this.path.reset();
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses the previous point as the control point and the new one as the end, so each
                // move adds a segment ending at the finger.
                this.path.quadTo(this.lastX, this.lastY, x, y);
                this.lastX = x;
                this.lastY = y;
            }

            // Redraws after every event so the live path follows the finger; returning true keeps
            // MOVE and UP events coming after DOWN.
            this.invalidate();
            return true;
        }
    }
}
