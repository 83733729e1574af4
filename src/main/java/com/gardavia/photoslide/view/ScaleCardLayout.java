/*
 * Sets its own size to the video's aspect ratio, taking the height from the given width and
 * shrinking both when that height exceeds a limited height spec, then measures its children
 * against that exact size.
 */
package com.gardavia.photoslide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.gardavia.photoslide.MyApplication;

/**
 * Takes the largest size of the video's aspect ratio that fits the space it is given.
 */
public class ScaleCardLayout extends FrameLayout {
    public ScaleCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division truncates: a 1280x720 video at 1080 wide gives 607 high, and if only
        // 500 is allowed it becomes 500 high and 888 wide.
        int h = w * MyApplication.videoHeight / MyApplication.videoWidth;
        int maxH = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && h > maxH) {
            h = maxH;
            w = h * MyApplication.videoWidth / MyApplication.videoHeight;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }
}
