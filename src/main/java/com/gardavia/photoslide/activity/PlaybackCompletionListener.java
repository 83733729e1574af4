package com.gardavia.photoslide.activity;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final ActEditSong song;

    PlaybackCompletionListener(ActEditSong song) {
        this.song = song;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        song.pausePlayback();
    }
}
