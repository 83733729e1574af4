/*
 * Draws a divider across the padded width of the list over the bottom of each visible row.
 */
package com.gardavia.photoslide.activity;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class MusicListDivider extends RecyclerView.ItemDecoration {
    Drawable divider;

    MusicListDivider(ActPre pre, Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View row = parent.getChildAt(i);
            // The divider's top is the row's bottom minus the drawable's height, so the divider
            // overlaps the row's bottom edge instead of adding space.
            divider.setBounds(parent.getPaddingLeft(), row.getBottom() - divider.getIntrinsicHeight(), right, row.getBottom());
            divider.draw(canvas);
        }
    }
}
