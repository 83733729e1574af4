package com.gardavia.photoslide.activity;

class ShowEndMarkerRunnable implements Runnable {
    final ActEditSong song;

    ShowEndMarkerRunnable(ActEditSong song) {
        this.song = song;
    }

    @Override
    public void run() {
        song.endMarker.setAlpha(255);
        ActEditSong.setEndMarkerVisible(song);
    }
}
