package com.gardavia.photoslide.activity;

class ScrollRunnable implements Runnable {
    final ActEditSong song;

    ScrollRunnable(ActEditSong song) {
        this.song = song;
    }

    @Override
    public void run() {
        song.updateMarkers();
    }
}
