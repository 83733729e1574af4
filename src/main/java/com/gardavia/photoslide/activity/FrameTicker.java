/*
 * Drives ActPre's preview loop on its handler. Each run advances the preview one step and, unless
 * paused, posts itself again after frameDuration × 1000 ms, which is about 44 ms at the default.
 */
package com.gardavia.photoslide.activity;

import android.view.View;

import com.gardavia.photoslide.MyApplication;

public class FrameTicker implements Runnable {
    ActPre pre;
    public boolean paused = true;

    FrameTicker(ActPre pre) {
        this.pre = pre;
    }

    @Override
    public void run() {
        pre.advancePreview();
        if (!paused) {
            pre.handler.postDelayed(this, (long) (MyApplication.frameDuration * 1000));
        }
    }

    public void play() {
        paused = false;
        pre.playPauseButton.setVisibility(View.GONE);
        ActPre.resumeMusic(pre);
        // Removing pending callbacks first keeps a second play() from starting a second, parallel
        // loop.
        pre.handler.removeCallbacks(this);
        pre.handler.post(this);
    }

    public void pause() {
        paused = true;
        pre.handler.removeCallbacks(this);
        ActPre.pauseMusic(pre);
        // onPause also comes here when onCreate returned before binding the views.
        if (pre.playPauseButton != null) {
            pre.playPauseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * pause() runs first, so the loop and the music are stopped before the indexes and the seek
     * bar go back to zero.
     */
    public void stop() {
        pause();
        pre.progressIndex = 0;
        pre.subIndex = 0;
        pre.imageIndex = 0;
        pre.playSeekBar.setProgress(0);
        if (pre.mediaPlayer != null) {
            pre.mediaPlayer.seekTo(0);
        }
    }
}
