/*
 * Calls ActEditSong.pausePlayback() when the clip finishes, so playback state is reset at the end.
 */
package com.gardavia.photoslide.activity;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final ActEditSong activity;

    PlaybackCompletionListener(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        activity.pausePlayback();
    }
}
