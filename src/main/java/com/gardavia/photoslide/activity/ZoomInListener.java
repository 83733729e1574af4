package com.gardavia.photoslide.activity;

import android.view.View;

class ZoomInListener implements View.OnClickListener {
    final ActEditSong song;

    ZoomInListener(ActEditSong song) {
        this.song = song;
    }

    @Override
    public void onClick(View v) {
        zoom();
        ActEditSong.updateZoomButtons(song);
        song.updateMarkers();
    }

    void zoom() {
        song.waveform.zoomIn();
    }
}
