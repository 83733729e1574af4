package com.gardavia.photoslide.activity;

import android.view.View;

class PlayButtonListener implements View.OnClickListener {
    final ActEditSong song;

    PlayButtonListener(ActEditSong song) {
        this.song = song;
    }

    @Override
    public void onClick(View v) {
        song.playFrom(song.startMarkerPos);
    }
}
