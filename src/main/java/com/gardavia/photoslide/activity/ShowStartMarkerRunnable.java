package com.gardavia.photoslide.activity;

class ShowStartMarkerRunnable implements Runnable {
    final ActEditSong song;

    ShowStartMarkerRunnable(ActEditSong song) {
        this.song = song;
    }

    @Override
    public void run() {
        song.startMarker.setAlpha(255);
        ActEditSong.setStartMarkerVisible(song);
    }
}
