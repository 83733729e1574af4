package com.gardavia.photoslide.activity;

import android.view.View;

class RewindListener implements View.OnClickListener {
    final ActEditSong song;
    final int step;

    RewindListener(ActEditSong song) {
        this(song, -5000);
    }

    RewindListener(ActEditSong song, int step) {
        this.song = song;
        this.step = step;
    }

    @Override
    public void onClick(View v) {
        if (song.isPlaying) {
            int pos = song.clipPlayer.getCurrentPosition() + song.playSeekBase + step;
            pos = Math.max(song.playStartPixel, Math.min(pos, song.playEndPixel));
            song.clipPlayer.seekTo(pos - song.playSeekBase);
        } else {
            int pos = song.waveform.millisecsToPixels(song.waveform.pixelsToMillisecs(song.startMarkerPos) + step);
            song.startMarkerPos = Math.max(0, Math.min(pos, song.endMarkerPos));
            song.updateMarkers();
        }
    }
}
