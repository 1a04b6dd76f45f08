/*
 * Draws one line of text whose box comes from its paint: the width is the measured advance and the
 * height the font's ascent-to-descent span, both rounded up and recomputed on each call.
 * drawContent places the text so it fills that box from its top-left corner.
 */
package com.draririo.bi.zhi.view.stickers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * A single-line text sticker in one colour and typeface.
 */
public class TextSticker extends Sticker {
    private final String text;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public TextSticker(String text, int color, Typeface typeface, float textSize) {
        this.text = text;
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
    }

    @Override
    public int getWidth() {
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    public int getHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // drawText takes a baseline y. Ascent is negative, so -ascent moves the baseline down far
        // enough that the text's top sits at y = 0 of the box.
        canvas.drawText(text, 0, -paint.getFontMetrics().ascent, paint);
    }
}
