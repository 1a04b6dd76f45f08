/*
 * Builds picture and text stickers sized for a given StickerView and hands each one to its
 * addSticker, which then centres and scales it.
 */
package com.draririo.bi.zhi.view.stickers;

import android.graphics.Typeface;
import android.util.TypedValue;

/**
 * Adds picture and text stickers to a StickerView.
 */
public class StickerUtils {

    public static void addSticker(StickerView stickerView, int drawableId) {
        // Drawables without an intrinsic size take a quarter of the view's shorter side, at least
        // 1: a 480×800 view gives 120, and a view not yet laid out (0×0) gives 1.
        int defaultSize = Math.max(1, Math.min(stickerView.getWidth(), stickerView.getHeight()) / 4);
        stickerView.addSticker(new DrawableSticker(stickerView.getContext().getDrawable(drawableId), defaultSize));
    }

    public static void addTextSticker(StickerView stickerView, String text, int color, Typeface typeface) {
        // The 28 sp size is turned into pixels with the view's display metrics, so it follows
        // density and font scale.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28,
                stickerView.getResources().getDisplayMetrics());
        stickerView.addSticker(new TextSticker(text, color, typeface, textSize));
    }
}
