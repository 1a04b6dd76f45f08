/*
 * Keeps an ordered list of stickers that is painted over the frame's own content, with later
 * stickers on top. addSticker centres and scales each new sticker. onDraw and createBitmap paint
 * the same list. onTouchEvent takes the topmost sticker under the finger on down and moves it by
 * each move's offset until up or cancel. setLocked and removeAllStickers both drop the drag in
 * progress, so a later move cannot act on a sticker that was removed or locked.
 */
package com.draririo.bi.zhi.view.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the stickers drawn over the media. While not locked a sticker can be dragged with a finger.
 */
public class StickerView extends FrameLayout {
    /**
     * Paint order runs from index 0 upward, so the sticker added last is drawn on top and is also
     * the first one hit in onTouchEvent.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private boolean locked;
    /**
     * Holds the sticker picked on the last down, or null when no drag is in progress; lastX and
     * lastY hold the previous pointer position used for the offsets.
     */
    private Sticker dragging;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout does not run onDraw by default, and without this call the stickers would
        // never be painted on screen.
        setWillNotDraw(false);
    }

    /**
     * Adds a sticker in the middle of the view, scaled down to at most half the view's size.
     */
    public void addSticker(Sticker sticker) {
        // Before layout the size is zero, so a new sticker keeps scale 1 and lands at negative
        // half its size, for example x = -w/2.
        if (getWidth() > 0 && getHeight() > 0) {
            // The scale never enlarges: a 200×100 sticker in a 300×600 view gets min(1, 150/200,
            // 300/100) = 0.75.
            sticker.scale = Math.min(1f, Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight()));
        }
        // This centres the scaled size; with the numbers above, x = (300 - 150)/2 = 75 and y =
        // (600 - 75)/2 = 262.5.
        sticker.x = (getWidth() - sticker.getWidth() * sticker.scale) / 2;
        sticker.y = (getHeight() - sticker.getHeight() * sticker.scale) / 2;
        stickers.add(sticker);
        invalidate();
    }

    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    public void removeAllStickers() {
        stickers.clear();
        dragging = null;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        // No drag carries over across a lock change.
        dragging = null;
    }

    /**
     * 贴纸绘制到与控件同尺寸的透明位图上
     */
    public Bitmap createBitmap() {
        // The bitmap takes the current layout size; while the view is still 0×0,
        // Bitmap.createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The frame's own content is drawn first and the stickers after it, so they lie over it.
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An unconsumed event goes on to the parent, so a locked view leaves touches to others.
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = null;
                // The topmost sticker under the finger is the one dragged.
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).contains(x, y)) {
                        dragging = stickers.get(i);
                        break;
                    }
                }
                lastX = x;
                lastY = y;
                // The down is consumed only when a sticker was hit; if it is not consumed, the
                // rest of the gesture is not delivered to this view.
                return dragging != null;
            case MotionEvent.ACTION_MOVE:
                if (dragging == null) {
                    return false;
                }
                // The sticker moves by the pointer's change since the last event, not to the
                // pointer itself, so the grab point inside the sticker stays under the finger.
                dragging.x += x - lastX;
                dragging.y += y - lastY;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up or cancel counts as handled only if it ended a drag.
                boolean was = dragging != null;
                dragging = null;
                return was;
            default:
                return dragging != null;
        }
    }
}
