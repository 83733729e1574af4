/*
 * Gets a media file's length by passing its path to FileUtils.getDuration.
 */
package com.gardavia.photoslide.util;

import com.videolib.libffmpeg.FileUtils;

public class AudioUtils {
    public static int getDuration(String path) {
        return FileUtils.getDuration(path);
    }
}
