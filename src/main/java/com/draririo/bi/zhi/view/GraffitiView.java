/*
 * A finger-drawing layer: each touch move draws a line segment onto an offscreen ARGB bitmap that
 * onDraw copies to the screen, either in the chosen colour and width or, in eraser mode, clearing
 * pixels. The bitmap is created in onSizeChanged, so touches are ignored until the view has a
 * size, and a resize copies the old drawing to the top-left corner of the new bitmap. painted
 * records whether any colour stroke has been drawn since the view was created or last reset.
 */
package com.draririo.bi.zhi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger drawing over the media. Strokes go onto a transparent bitmap of the view's size; the
 * eraser clears what it passes over.
 */
public class GraffitiView extends View {
    /**
     * One paint serves both modes; drawSegment sets its transfer mode, colour and width before
     * every segment.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap paintBit;
    private Canvas paintCanvas;
    private int color = Color.WHITE;
    private float graffitiWidth = 10f;
    private float eraserWidth = 20f;
    private boolean eraser;
    /**
     * Set only by colour strokes, so erasing everything still leaves it true until reset.
     */
    private boolean painted;
    /**
     * End point of the previous segment, where the next one starts.
     */
    private float lastX;
    private float lastY;

    public GraffitiView(Context context) {
        this(context, null);
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Round caps and joins make a run of short segments look like one smooth stroke and make a
        // single tap draw a dot.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getGraffitiWidth() {
        return graffitiWidth;
    }

    public void setGraffitiWidth(float graffitiWidth) {
        this.graffitiWidth = graffitiWidth;
    }

    public float getEraserWidth() {
        return eraserWidth;
    }

    public void setEraserWidth(float eraserWidth) {
        this.eraserWidth = eraserWidth;
    }

    public void setEraser(boolean eraser) {
        // Takes effect from the next segment on; nothing already drawn changes.
        this.eraser = eraser;
    }

    /**
     * 是否画过
     */
    public boolean isPaint() {
        return painted;
    }

    /**
     * The drawing, on a transparent bitmap of the view's size; null before the view has a size.
     */
    public Bitmap getPaintBit() {
        return paintBit;
    }

    public void reset() {
        if (paintBit != null) {
            // Clears the pixels in place, so the bitmap and its canvas stay the same objects.
            paintBit.eraseColor(Color.TRANSPARENT);
        }
        painted = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap throws on a zero size, so in that case the existing bitmap is kept.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap old = paintBit;
        paintBit = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        paintCanvas = new Canvas(paintBit);
        if (old != null) {
            // Copied at the origin without scaling: shrinking crops the right and bottom edges,
            // and growing adds a transparent area there.
            paintCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paintBit != null) {
            canvas.drawBitmap(paintBit, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (paintCanvas == null) {
            // Returning false on the down event means the rest of that gesture is not delivered to
            // this view.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // Draws a zero-length segment from the touch point to itself, which the round cap
                // renders as a dot.
                drawSegment(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                drawSegment(x, y);
                // Updated after drawing, so each segment runs from the previous point to the
                // current one, for example from (10,10) to (15,12).
                lastX = x;
                lastY = y;
                return true;
            default:
                // Up, cancel and any other actions are consumed without drawing.
                return true;
        }
    }

    private void drawSegment(float x, float y) {
        if (eraser) {
            // CLEAR makes the covered pixels transparent, removing strokes rather than painting
            // over them.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStrokeWidth(eraserWidth);
        } else {
            paint.setXfermode(null);
            paint.setColor(color);
            paint.setStrokeWidth(graffitiWidth);
            painted = true;
        }
        paintCanvas.drawLine(lastX, lastY, x, y, paint);
        invalidate();
    }
}
