/*
 * Callbacks WaveformView makes for layout, drag scrolling and flings.
 */
package com.gardavia.photoslide.util;

public interface WaveformTouchListener {
    void onWaveformLayout();

    void onScrollBegin(float x);

    void onScrollMove(float x);

    void onScrollEnd();

    void onFling(float velocityX);
}
