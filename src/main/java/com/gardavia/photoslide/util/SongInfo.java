/*
 * Finds a title for an audio file path from three sources in turn: the media store's title for the
 * row whose _data equals the path, then the file's embedded title tag, then the file name.
 */
package com.gardavia.photoslide.util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import java.io.File;

public class SongInfo {
    public String title;

    public SongInfo(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title"}, "_data = ?", new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                title = cursor.getString(0);
            }
            cursor.close();
        }
        if (title == null) {
            // A file that can't be read leaves title null, so the file name is used.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (title == null) {
            title = new File(path).getName();
        }
    }
}
