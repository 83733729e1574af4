/*
 * Reuses ZoomInListener's refresh steps but zooms the waveform out.
 */
package com.gardavia.photoslide.activity;

class ZoomOutListener extends ZoomInListener {
    ZoomOutListener(ActEditSong activity) {
        super(activity);
    }

    @Override
    void zoom() {
        activity.waveform.zoomOut();
    }
}
