/*
 * Starts playback as soon as the player is prepared.
 */
package com.gardavia.photoslide.activity;

import android.media.MediaPlayer;

class SongPreparedListener implements MediaPlayer.OnPreparedListener {
    SongPreparedListener(ActEditSong activity) {
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
    }
}
