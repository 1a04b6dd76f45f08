package com.draririo.bi.zhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that fills the whole space it is given instead of keeping the video's aspect ratio,
 * as the call screen and the show pages need.
 */
public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The video's size is ignored. getDefaultSize takes the spec's size for EXACTLY and
        // AT_MOST, and 0 when unspecified, so the picture stretches to the space it is given.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
