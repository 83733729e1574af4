package com.gardavia.photoslide.activity;

import com.gardavia.photoslide.MyApplication;
import com.gardavia.photoslide.adapter.ThemeAdapter;
import com.gardavia.photoslide.model.MusicTrack;
import com.videolib.libffmpeg.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ThemeMusicThread extends Thread {
    ActPre pre;

    ThemeMusicThread(ActPre pre) {
        this.pre = pre;
    }

    @Override
    public void run() {
        MyApplication app = pre.app;
        MusicTrack picked = app.selectedMusic;
        int res = picked != null ? (int) picked.id : ThemeAdapter.tracks[app.getSelectedTheme()];
        MusicTrack track = new MusicTrack();
        track.trackName = picked != null ? picked.trackName : ThemeAdapter.names[app.getSelectedTheme()];
        File file = new File(FileUtils.tempDir, "temp.mp3");
        try (InputStream in = pre.getResources().openRawResource(res);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        track.trackData = file.getAbsolutePath();
        app.setMusicData(track);
        pre.runOnUiThread(new ThemeMusicUiRunnable(pre));
    }
}
