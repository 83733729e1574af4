/*
 * Holds the app-wide slideshow state that the activities read and write through getInstance(): the
 * chosen images, the music, the theme, the frame and the timing. At startup it also points
 * FileUtils at an output folder under the public Movies directory and at a temp folder in the app
 * cache. A per-image duration gives the per-step frame duration used by the preview ticker and the
 * duration labels.
 */
package com.gardavia.photoslide;

import android.app.Application;
import android.os.Environment;

import com.gardavia.photoslide.model.ImageItem;
import com.gardavia.photoslide.model.MusicTrack;
import com.videolib.libffmpeg.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Set in onCreate, so getInstance() returns null until the Application has been created.
     */
    static MyApplication instance;
    public static final int holdFrames = 24;
    /**
     * Each image spans holdFrames + 21 = 45 steps, so the default is 2 / 45 ≈ 0.044 s per step.
     */
    public static float frameDuration = 2f / (holdFrames + 21);
    public static int videoWidth = 640;
    public static int videoHeight = 480;
    public static int currentScreen;
    public static int adCounter;
    public static boolean isEditImages;
    public ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Wrapped with Collections.synchronizedList so it can be shared between threads, but iterating
     * over it still needs a synchronized block on the list.
     */
    public final List<String> videoImages = Collections.synchronizedList(new ArrayList<String>());
    public float secondsPerImage = 2f;
    public MusicTrack musicData;
    public MusicTrack selectedMusic;
    public boolean isFromSdCardAudio;
    public boolean needsRefresh;
    public int frameLimit = Integer.MAX_VALUE;
    /**
     * -1 is the same value FrameAdapter shows as "None".
     */
    public int frameResId = -1;
    public int selectedTheme;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FileUtils.outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "PhotoSlide");
        FileUtils.tempDir = new File(getCacheDir(), "temp");
        // Creates the temp folder here, because ActMain and ThemeMusicThread write into it without
        // creating it.
        FileUtils.tempDir.mkdirs();
        FileUtils.frameFile = new File(FileUtils.tempDir, "frame.png");
    }

    public void setSecondsPerImage(float seconds) {
        secondsPerImage = seconds;
        // Keeps the 45-step split. For example, 3 s per image gives 3 / 45 ≈ 0.067 s per step.
        frameDuration = seconds / (holdFrames + 21);
    }

    public void setMusicData(MusicTrack track) {
        musicData = track;
    }

    public int getSelectedTheme() {
        return selectedTheme;
    }
}
