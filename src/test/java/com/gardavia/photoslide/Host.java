package com.gardavia.photoslide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.gardavia.photoslide.activity.ActMain;
import com.gardavia.photoslide.activity.ActPre;
import com.gardavia.photoslide.util.PermissionUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import tarkib.video.maker.R;

/** Plays the host's part in tests: permissions, picker, media, media store, services. */
public class Host {
    /** The device's media store: one SQLite table of audio rows. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) opens a database with no file, so the rows live only as long
         * as this provider.
         */
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Holds the columns the app and the tests read or write; every URI maps to this one
            // table.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, _display_name TEXT,"
                    + " duration INTEGER, is_music INTEGER, mime_type TEXT, artist TEXT, album TEXT)");
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the URI, so queries on any media-store path reach the same rows; projection,
            // selection and sort pass straight to SQLite.
            return db.query("audio", projection, selection, args, null, null, sort);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row id appended, for example .../media/3 for the
            // third insert into a fresh table.
            return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("audio", values, selection, args);
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return db.delete("audio", selection, args);
        }

        @Override public String getType(Uri uri) {
            // Reports the same type for every URI.
            return "audio/*";
        }
    }

    public static void grantStorage() {
        // Grants exactly the permission array the app asks for, so its checks pass without a
        // request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.permissions);
    }

    /** Every media file the players open plays for ms milliseconds. */
    public static void mediaInfo(int ms) {
        // Every data source reports ms as its duration and a preparation delay of zero.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    public static File photo(File dir, String name, int rgb) throws Exception {
        // Builds a 160×120 image filled with one colour, for example 0xff0000 for solid red, and
        // writes it as PNG.
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 120; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, rgb);
        File file = new File(dir, name);
        ImageIO.write(img, "png", file);
        return file;
    }

    public static String ffmpeg(File dir, String... args) throws Exception {
        // Prepends "ffmpeg -y -loglevel error", so outputs are overwritten and only errors are
        // printed. stderr is merged into stdout and read to the end before waiting. A timeout or a
        // non-zero exit fails the test with that output.
        String[] cmd = new String[args.length + 4];
        cmd[0] = "ffmpeg"; cmd[1] = "-y"; cmd[2] = "-loglevel"; cmd[3] = "error";
        System.arraycopy(args, 0, cmd, 4, args.length);
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (!p.waitFor(120, TimeUnit.SECONDS) || p.exitValue() != 0) throw new AssertionError(out);
        return out;
    }

    /** A tone of the given length, known to the metadata retriever. */
    public static File song(File dir, String name, int seconds) throws Exception {
        File file = new File(dir, name);
        // Encodes a 440 Hz sine of that length, then registers its duration with the shadow
        // retriever in milliseconds, for example 4 seconds as "4000".
        ffmpeg(dir, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, file.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(seconds * 1000));
        return file;
    }

    public static void mediaStore() {
        // Must run before anything queries the media store, since the resolver routes
        // MediaStore.AUTHORITY here only once this provider is registered.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    public static void addToMediaStore(File file, String title, long durationMs, boolean isMusic) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        // A null file leaves the path null and uses the title as the display name; columns not set
        // here stay null.
        values.put("_data", file == null ? null : file.getAbsolutePath());
        values.put("_display_name", file == null ? title : file.getName());
        values.put("duration", durationMs);
        values.put("is_music", isMusic ? 1 : 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Starts the app at its launcher, picks the photos as file:// uris, and returns the preview it opens. */
    public static ActPre startPreview(File... photos) {
        // Permissions must be held before the select button will start the picker, and durations
        // are set before any player opens media.
        grantStorage();
        mediaInfo(4000);
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        main.findViewById(R.id.btn_select).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        // The first photo opens the clip and the rest are added as items, so at least one photo
        // must be passed.
        ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(photos[0]));
        for (int i = 1; i < photos.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(photos[i])));
        result.setClipData(clip);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, result);
        // Builds the preview from the intent the main screen started, then clears the started list
        // so later lookups see only new starts.
        ActPre pre = Robolectric.buildActivity(ActPre.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(main).clearNextStartedActivities();
        runServices();
        return pre;
    }

    /** Runs every service the app has started so far, as the host would. */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        Intent intent;
        // Drains the started-service queue until it is empty, so services started while others run
        // are also run. Each service is created and given one start command, and a class that
        // cannot be loaded fails the test.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper, its clock in step with real time, until the condition holds; fails after 60 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // Each round advances the looper clock 20 ms, checks the condition, then sleeps 20 ms of
        // real time so background threads can catch up; the condition is first checked after one
        // advance.
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
