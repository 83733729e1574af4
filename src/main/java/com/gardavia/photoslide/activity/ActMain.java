/*
 * Lets the user pick one or more images, turns each one into a file path on disk, stores them as
 * the app's selected images and opens the preview. Storage permission is requested at launch and
 * again on every tap until it is granted. Content URIs are copied into the FileUtils temp folder,
 * while file URIs are used in place.
 */
package com.gardavia.photoslide.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.gardavia.photoslide.MyApplication;
import com.gardavia.photoslide.model.ImageItem;
import com.gardavia.photoslide.util.PermissionUtils;
import com.videolib.libffmpeg.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import tarkib.video.maker.R;

/**
 * Launcher: asks for storage permission, lets the user pick photos and starts the preview.
 */
public class ActMain extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so other screens can see that the user backed out of the launcher. onCreate resets
     * it to false.
     */
    public static boolean isClosing = false;
    private final int requestPhotos = 1;
    MyApplication app;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        isClosing = false;
        setContentView(R.layout.main_act);
        app = MyApplication.getInstance();
        findViewById(R.id.btn_select).setOnClickListener(this);
        if (!PermissionUtils.hasPermissions(this)) {
            ActivityCompat.requestPermissions(this, PermissionUtils.permissions, 1);
        }
    }

    @Override
    public void onClick(View view) {
        // The tap only asks for permission and then returns. The user has to tap again once
        // permission is granted.
        if (!PermissionUtils.hasPermissions(this)) {
            ActivityCompat.requestPermissions(this, PermissionUtils.permissions, 1);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, requestPhotos);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and empty results leave the current selection
        // untouched.
        if (requestCode != requestPhotos || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        // A multi-select result comes as ClipData, while a single pick may come only through
        // getData().
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // A new pick replaces the previous selection and does not add to it.
        app.selectedImages.clear();
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            ImageItem item = new ImageItem();
            // Each copied image gets its own name, photo0, photo1 and so on, so a later pick
            // overwrites the files of an earlier one.
            item.imagePath = "file".equals(uri.getScheme()) ? uri.getPath() : copyToFile(uri, new File(FileUtils.tempDir, "photo" + i));
            // An image whose copy failed is dropped. Three picks with one failure give two
            // selected images.
            if (item.imagePath != null) {
                app.selectedImages.add(item);
            }
        }
        // The preview opens only when at least one image survived.
        if (app.selectedImages.size() > 0) {
            startActivity(new Intent(this, ActPre.class));
        }
    }

    /**
     * Returns null when the content resolver cannot open the URI.
     */
    String copyToFile(Uri uri, File file) {
        try {
            return copy(getContentResolver().openInputStream(uri), file);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the stream to the file and closes it; the file's path, or null when it fails.
     */
    static String copy(InputStream input, File file) {
        // Try-with-resources closes both streams on success and on failure.
        try (InputStream in = input; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read() returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        isClosing = true;
        super.onBackPressed();
    }
}
