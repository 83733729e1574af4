package com.gardavia.photoslide.activity;

class ZoomOutListener extends ZoomInListener {
    ZoomOutListener(ActEditSong song) {
        super(song);
    }

    @Override
    void zoom() {
        song.waveform.zoomOut();
    }
}
