/*
 * Shows the track's name only once its player is prepared, so the label changes when the track is
 * actually ready to play.
 */
package com.gardavia.photoslide.activity;

import android.media.MediaPlayer;

import com.gardavia.photoslide.model.MusicTrack;

class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
    ActPre pre;
    MusicTrack track;

    MusicPreparedListener(ActPre pre, MusicTrack track) {
        this.pre = pre;
        this.track = track;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        pre.musicNameText.setText(track.trackName);
    }
}
