/*
 * Marks the range bar as used. If the song is playing, it also jumps playback to the new range
 * start. A paused player is left where it is.
 */
package com.gardavia.photoslide.activity;

import android.media.MediaPlayer;

import com.gardavia.photoslide.view.RangeSeekBar;

class RangeChangeListener implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {
    final ActEditSong activity;

    RangeChangeListener(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer min, Integer max) {
        ActEditSong.setSeekBarUsed(activity);
        MediaPlayer player = ActEditSong.getSongPlayer(activity);
        if (player != null && player.isPlaying()) {
            player.seekTo(min);
        }
    }
}
