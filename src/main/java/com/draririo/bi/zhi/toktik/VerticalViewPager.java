package com.draririo.bi.zhi.toktik;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that pages up and down: each page is moved from its horizontal slot to the vertical
 * one, and touch coordinates are swapped so vertical drags drive the horizontal paging.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No layer during scrolling, so pages holding a TextureView keep drawing.
        setPageTransformer(false, new VerticalPageTransformer(), View.LAYER_TYPE_NONE);
        // No edge glow, which the pager would draw for its horizontal scroll.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Maps x to y and y to x, scaled to the view's size.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // In a 1080x1920 view, (0, 1920) becomes (1080, 0). Swapping twice restores the original
        // point.
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Restores the event for the children.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Cancels the horizontal offset and places the page above or below instead.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        }
    }
}
