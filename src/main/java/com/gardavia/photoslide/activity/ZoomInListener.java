/*
 * Zooms the waveform in, then refreshes the zoom buttons and the markers. ZoomOutListener
 * overrides zoom() to reuse the same refresh steps.
 */
package com.gardavia.photoslide.activity;

import android.view.View;

class ZoomInListener implements View.OnClickListener {
    final ActEditSong activity;

    ZoomInListener(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        zoom();
        ActEditSong.updateZoomButtons(activity);
        activity.updateMarkers();
    }

    void zoom() {
        activity.waveform.zoomIn();
    }
}
