/*
 * Off the UI thread, copies the chosen song's raw resource to temp.mp3 in the temp folder and
 * stores it as the app's music. It then hands off to ThemeMusicUiRunnable on the UI thread. A
 * picked song wins; otherwise the current theme's track and name are used.
 */
package com.gardavia.photoslide.activity;

import com.gardavia.photoslide.MyApplication;
import com.gardavia.photoslide.adapter.ThemeAdapter;
import com.gardavia.photoslide.model.MusicTrack;
import com.videolib.libffmpeg.FileUtils;

import java.io.File;

class ThemeMusicThread extends Thread {
    ActPre pre;

    ThemeMusicThread(ActPre pre) {
        this.pre = pre;
    }

    @Override
    public void run() {
        MyApplication app = pre.app;
        MusicTrack picked = app.selectedMusic;
        // The picked track's id is used directly as a raw resource id.
        int res = picked != null ? (int) picked.id : ThemeAdapter.tracks[app.getSelectedTheme()];
        MusicTrack track = new MusicTrack();
        track.trackName = picked != null ? picked.trackName : ThemeAdapter.names[app.getSelectedTheme()];
        // The same file name is used every time, so each run overwrites the previous theme music.
        File file = new File(FileUtils.tempDir, "temp.mp3");
        ActMain.copy(pre.getResources().openRawResource(res), file);
        track.trackData = file.getAbsolutePath();
        app.setMusicData(track);
        pre.runOnUiThread(new ThemeMusicUiRunnable(pre));
    }
}
