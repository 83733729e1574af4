/*
 * Checks once a second whether playback has reached the range's end. If so, it rewinds to the
 * range start, pauses and resets the play icon. Otherwise it keeps checking only while the player
 * is playing, and it stops when the player is null.
 */
package com.gardavia.photoslide.activity;

import android.media.MediaPlayer;

import tarkib.video.maker.R;

class TickRunnable implements Runnable {
    final ActEditSong activity;

    TickRunnable(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MediaPlayer player = ActEditSong.getSongPlayer(activity);
        if (player == null) {
            return;
        }
        // a range ending at the song's end finds the player already completed there
        if (player.getCurrentPosition() >= (Integer) ActEditSong.getRangeSeekBar(activity).getSelectedMaxValue()) {
            player.seekTo((Integer) ActEditSong.getRangeSeekBar(activity).getSelectedMinValue());
            player.pause();
            activity.isPlayingSong = false;
            activity.playIcon.setImageResource(R.drawable.ic_media_play_dark);
        } else if (player.isPlaying()) {
            activity.handler.postDelayed(this, 1000L);
        }
    }
}
