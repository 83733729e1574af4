/*
 * Starts SerCreatorIma when videoImages is short, polls that list until it is full, then writes an
 * ffconcat list and gives ffmpeg one command that joins the frames, loops the music and can
 * overlay the frame PNG. The output path is kept in outputPath so onSuccess can post it, and both
 * FfmpegRunner callbacks pass their result to the event bus.
 */
package com.gardavia.photoslide.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;

import com.gardavia.photoslide.MyApplication;
import com.gardavia.photoslide.activity.ActPre;
import com.gardavia.photoslide.util.EventBus;
import com.videolib.libffmpeg.FfmpegRunner;
import com.videolib.libffmpeg.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Waits for all frames, then makes the video with one ffmpeg run. Posts "VIDEO_PROGRESS"
 * (percent), then "VIDEO_DONE" (the file's path) or "VIDEO_FAILED" (ffmpeg's output).
 */
public class SerVideoCre extends IntentService implements FfmpegRunner.Callback {
    String outputPath;

    public SerVideoCre() {
        super("SerVideoCre");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MyApplication app = MyApplication.getInstance();
        int n = app.selectedImages.size();
        // The same full count SerCreatorIma writes; 3 photos give 45.
        int total = (n - 1) * 22 + 1;
        if (app.videoImages.size() < total) {
            Intent creator = new Intent(this, SerCreatorIma.class);
            creator.putExtra("selected_theme", app.getSelectedTheme());
            startService(creator);
        }
        while (app.videoImages.size() < total) {
            // Frame generation fills 0 to 89 percent: 20 of 45 frames gives 20*90/45 = 40.
            EventBus.getInstance().post("VIDEO_PROGRESS", app.videoImages.size() * 90 / total);
            SystemClock.sleep(200);
        }
        EventBus.getInstance().post("VIDEO_PROGRESS", 90);
        String name = intent.getStringExtra("VideoName");
        FileUtils.outputDir.mkdirs();
        // Without a VideoName extra the file is named ActPre.outputName.
        outputPath = new File(FileUtils.outputDir, name != null ? name : ActPre.outputName).getAbsolutePath();
        float step = MyApplication.frameDuration;
        File list = new File(FileUtils.tempDir, "frames.txt");
        try (FileWriter writer = new FileWriter(list)) {
            writer.write("ffconcat version 1.0\n");
            for (int i = 0; i < total; i++) {
                // Photo frames, every 22nd, are held for holdFrames steps and each transition
                // frame for one step.
                float duration = i % 22 == 0 ? MyApplication.holdFrames * step : step;
                writer.write("file '" + app.videoImages.get(i) + "'\nduration " + duration + "\n");
            }
            // concat drops the last entry's duration unless the file is listed once more
            writer.write("file '" + app.videoImages.get(total - 1) + "'\n");
        } catch (IOException e) {
            onFailure(e.toString());
            return;
        }
        // Sum of the durations written above: each photo but the last holds holdFrames steps plus
        // 21 transition steps, and the last holds holdFrames. It cuts the endlessly looped music
        // (-stream_loop -1) to the video's length.
        float length = ((n - 1) * (MyApplication.holdFrames + 21) + MyApplication.holdFrames) * step;
        List<String> args = new ArrayList<>(Arrays.asList("-v", "error", "-f", "concat", "-safe", "0", "-i", list.getPath(),
                "-stream_loop", "-1", "-i", app.musicData.trackData));
        String video = "[0:v]";
        // The overlay is input 2 because the concat frames are input 0 and the music is input 1.
        if (app.frameResId != -1 && FileUtils.frameFile.exists()) {
            args.addAll(Arrays.asList("-i", FileUtils.frameFile.getPath()));
            video = "[0:v][2:v]overlay,";
        }
        // fps = 1/step turns the variable-duration concat stream into a constant rate; a step of
        // 0.04 gives 25 fps.
        args.addAll(Arrays.asList("-filter_complex", video + "fps=" + 1 / step + "[v]", "-map", "[v]", "-map", "1:a",
                "-t", String.valueOf(length), "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", outputPath));
        FfmpegRunner.getInstance(this).execute(args.toArray(new String[0]), this);
    }

    @Override
    public void onSuccess(String output) {
        EventBus.getInstance().post("VIDEO_DONE", outputPath);
    }

    @Override
    public void onFailure(String output) {
        EventBus.getInstance().post("VIDEO_FAILED", output);
    }
}
