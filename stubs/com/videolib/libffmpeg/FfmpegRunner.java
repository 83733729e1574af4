// Replacement for the ffmpeg-bundling library the app was built with: runs the machine's own
// ffmpeg program with the given arguments on a background thread and reports the result, with
// ffmpeg's output, on the main thread.
package com.videolib.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FfmpegRunner {
    public interface Callback {
        void onSuccess(String output);

        void onFailure(String output);
    }

    static FfmpegRunner instance;

    public static synchronized FfmpegRunner getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegRunner();
        }
        return instance;
    }

    public void execute(final String[] args, final Callback callback) {
        new Thread(() -> {
            List<String> command = new ArrayList<>();
            command.add("ffmpeg");
            command.add("-y");
            command.addAll(Arrays.asList(args));
            String output;
            boolean ok;
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = process.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                ok = process.waitFor() == 0;
                output = out.toString("UTF-8");
            } catch (Exception e) {
                ok = false;
                output = String.valueOf(e);
            }
            final boolean success = ok;
            final String text = output;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (success) {
                    callback.onSuccess(text);
                } else {
                    callback.onFailure(text);
                }
            });
        }).start();
    }
}
