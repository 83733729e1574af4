package com.gardavia.photoslide.activity;

import android.media.MediaPlayer;

import tarkib.video.maker.R;

class TickRunnable implements Runnable {
    final ActEditSong song;

    TickRunnable(ActEditSong song, ActEditSong same) {
        this.song = song;
    }

    @Override
    public void run() {
        MediaPlayer player = ActEditSong.getSongPlayer(song);
        if (player == null) {
            return;
        }
        // a range ending at the song's end finds the player already completed there
        if (player.getCurrentPosition() >= (Integer) ActEditSong.getRangeSeekBar(song).getSelectedMaxValue()) {
            player.seekTo((Integer) ActEditSong.getRangeSeekBar(song).getSelectedMinValue());
            player.pause();
            song.isPlayingSong = false;
            song.playIcon.setImageResource(R.drawable.ic_media_play_dark);
        } else if (player.isPlaying()) {
            song.handler.postDelayed(this, 1000L);
        }
    }
}
