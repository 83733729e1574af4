package com.videolib.libffmpeg;

import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * The app's folders, set by MyApplication: saved videos and cut songs go to outputDir, frames
 * and the preview music to tempDir, the frame overlay PNG to frameFile.
 */
public class FileUtils {
    public static File outputDir;
    public static File tempDir;
    public static File frameFile;

    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Length of a media file in milliseconds, 0 when it can't be read.
     */
    public static int getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
