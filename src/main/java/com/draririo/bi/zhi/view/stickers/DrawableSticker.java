package com.draririo.bi.zhi.view.stickers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A picture sticker.
 */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;
    private final int width;
    private final int height;

    /**
     * A drawable without an intrinsic size (a colour, a shape) takes the given default size.
     */
    public DrawableSticker(Drawable drawable, int defaultSize) {
        this.drawable = drawable;
        // A drawable without an intrinsic size reports -1 here, so any value of 0 or less falls
        // back to defaultSize.
        width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : defaultSize;
        height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : defaultSize;
        // Bounds are set once here; Sticker.draw places and scales the drawable by moving the
        // canvas, so it is always drawn at the origin at width by height.
        drawable.setBounds(0, 0, width, height);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.draw(canvas);
    }
}
