package com.gardavia.photoslide.activity;

class ProgressTicker implements Runnable {
    final ActEditSong song;

    ProgressTicker(ActEditSong song) {
        this.song = song;
    }

    @Override
    public void run() {
        if (song.startMarkerPos != song.lastStartPos && !song.startTimeText.hasFocus()) {
            song.startTimeText.setText(ActEditSong.formatMarkerTime(song, song.startMarkerPos));
            song.lastStartPos = song.startMarkerPos;
        }
        if (song.endMarkerPos != song.lastEndPos && !song.endTimeText.hasFocus()) {
            song.endTimeText.setText(ActEditSong.formatMarkerTime(song, song.endMarkerPos));
            song.lastEndPos = song.endMarkerPos;
        }
        song.handler.postDelayed(this, 100L);
    }
}
