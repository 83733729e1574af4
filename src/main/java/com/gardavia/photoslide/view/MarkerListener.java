/*
 * Callbacks MarkerView makes for touches at raw screen x, D-pad steps, center or enter taps, and
 * interaction end.
 */
package com.gardavia.photoslide.view;

public interface MarkerListener {
    void onMarkerTouchStart(float x);

    void onMarkerMove(MarkerView marker, float x);

    void onMarkerUp(MarkerView marker);

    void onMarkerLeft(MarkerView marker, int step);

    void onMarkerRight(MarkerView marker, int step);

    void onInteractionEnd();

    void onMarkerTap(MarkerView marker);
}
