package com.draririo.bi.zhi.view.stickers;

import android.graphics.Canvas;

/**
 * One sticker in a StickerView: content of a fixed size, placed at (x, y) and drawn at a scale.
 */
public abstract class Sticker {
    float x;
    float y;
    float scale = 1f;

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void drawContent(Canvas canvas);

    void draw(Canvas canvas) {
        // Save and restore keep this sticker's translate and scale from carrying over to the next
        // sticker drawn on the same canvas.
        canvas.save();
        canvas.translate(x, y);
        canvas.scale(scale, scale);
        drawContent(canvas);
        canvas.restore();
    }

    boolean contains(float px, float py) {
        // The hit box is the scaled size measured from (x, y), and its edges count as inside.
        return px >= x && px <= x + getWidth() * scale && py >= y && py <= y + getHeight() * scale;
    }
}
