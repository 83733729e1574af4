/*
 * Runs as a queued service that draws slideshow frames into a temp folder as numbered JPEGs and
 * appends each file's path to app.videoImages, which SerVideoCre polls to see how far generation
 * has got. The loop keeps the current photo and the following one decoded, so each photo is
 * decoded once per run. A STOP event sets a volatile flag checked every frame, and its listener is
 * registered only while an intent is being handled.
 */
package com.gardavia.photoslide.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.gardavia.photoslide.MyApplication;
import com.gardavia.photoslide.util.BitmapUtils;
import com.gardavia.photoslide.util.EventBus;
import com.videolib.libffmpeg.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the slideshow frames: photo i as frame i*22, then 21 frames of the theme's transition
 * to photo i+1, the last photo as one frame. Resumes after the frames already in
 * app.videoImages; "STOP" ends the current run.
 */
public class SerCreatorIma extends IntentService {
    volatile boolean stopped;
    final EventBus.Listener stopListener = value -> stopped = true;

    public SerCreatorIma() {
        super("SerCreatorIma");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        stopped = false;
        EventBus.getInstance().register("STOP", stopListener);
        try {
            MyApplication app = MyApplication.getInstance();
            int theme = intent.getIntExtra("selected_theme", 0);
            int w = MyApplication.videoWidth, h = MyApplication.videoHeight;
            int n = app.selectedImages.size();
            // Each photo but the last yields 22 frames and the last yields one, so 3 photos give
            // 2*22+1 = 45; app.frameLimit can lower this.
            int total = Math.min((n - 1) * 22 + 1, app.frameLimit);
            File dir = new File(FileUtils.tempDir, "frames");
            dir.mkdirs();
            Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            Bitmap photo = null, next = null;
            int loaded = -1;
            // Starting at the list's size resumes after frames already listed, keeping file number
            // f equal to list index.
            for (int f = app.videoImages.size(); f < total && !stopped; f++) {
                int i = f / 22, k = f % 22;
                if (i != loaded) {
                    // When moving on one photo, the next bitmap already decoded is reused instead
                    // of decoding the file again.
                    photo = loaded == i - 1 && next != null ? next : load(app.selectedImages.get(i).imagePath, w, h);
                    next = i + 1 < n ? load(app.selectedImages.get(i + 1).imagePath, w, h) : null;
                    loaded = i;
                }
                // At k=0 the photo is written as it is; the shared frame bitmap is drawn on only
                // for transition frames.
                Bitmap out = photo;
                if (k > 0) {
                    // Progress through the transition: k=11 gives t=0.5, so a fade draws next at
                    // alpha 128 and a slide puts next's left edge halfway across.
                    float t = k / 22f;
                    canvas.drawBitmap(photo, 0, 0, null);
                    if (theme == 1) {
                        canvas.drawBitmap(next, w * (1 - t), 0, null);
                    } else {
                        paint.setAlpha(Math.round(255 * t));
                        canvas.drawBitmap(next, 0, 0, paint);
                    }
                    out = frame;
                }
                File file = new File(dir, String.format("frame_%05d.jpg", f));
                FileOutputStream stream = new FileOutputStream(file);
                out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.close();
                // A file finished after STOP is not listed, so the list holds only frames written
                // before the stop.
                if (!stopped)
                    app.videoImages.add(file.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            EventBus.getInstance().unregister("STOP", stopListener);
        }
    }

    static Bitmap load(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The smaller ratio keeps the decode at least w x h: 4000x3000 into 1280x720 gives min(3,
        // 4) = 3, which the decoder rounds down to a power of two, 2.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / w, options.outHeight / h));
        options.inJustDecodeBounds = false;
        return BitmapUtils.scaleBitmap(BitmapFactory.decodeFile(path, options), w, h);
    }
}
