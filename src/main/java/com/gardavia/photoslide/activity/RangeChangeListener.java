package com.gardavia.photoslide.activity;

import android.media.MediaPlayer;

import com.gardavia.photoslide.view.RangeSeekBar;

class RangeChangeListener implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {
    final ActEditSong song;

    RangeChangeListener(ActEditSong song, ActEditSong same) {
        this.song = song;
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer min, Integer max) {
        ActEditSong.setSeekBarUsed(song);
        MediaPlayer player = ActEditSong.getSongPlayer(song);
        if (player != null && player.isPlaying()) {
            player.seekTo(min);
        }
    }
}
