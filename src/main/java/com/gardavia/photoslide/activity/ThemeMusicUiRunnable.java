/*
 * On the UI thread, loads the new music track, shows its name and restarts the preview.
 */
package com.gardavia.photoslide.activity;

class ThemeMusicUiRunnable implements Runnable {
    ActPre pre;

    ThemeMusicUiRunnable(ActPre pre) {
        this.pre = pre;
    }

    @Override
    public void run() {
        pre.loadMusicTrack();
        pre.musicNameText.setText(pre.app.musicData.trackName);
        pre.frameTicker.play();
    }
}
