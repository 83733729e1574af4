package com.gardavia.photoslide.activity;

import android.media.MediaPlayer;

class SongPreparedListener implements MediaPlayer.OnPreparedListener {
    SongPreparedListener(ActEditSong song, ActEditSong same) {
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
    }
}
