package com.gardavia.photoslide.activity;

import android.view.View;

class ShowSongListener implements View.OnClickListener {
    final ActEditSong song;

    ShowSongListener(ActEditSong song) {
        this.song = song;
    }

    @Override
    public void onClick(View v) {
        ActEditSong.loadSelectedFile(song);
    }
}
