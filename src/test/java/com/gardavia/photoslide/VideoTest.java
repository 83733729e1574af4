/*
 * Robolectric tests drive the slideshow preview activity from its generated frames through the
 * save dialogs to the progress screen, and check the resulting file with the system's ffmpeg and
 * ffprobe. Each test first calls start, which creates the photos, fakes the free space and sets
 * the shared app field. The tests then read the app's frame list and music fields, which
 * background services fill. The @After hook posts STOP, so frame generation from one test cannot
 * keep running into the next.
 */
package com.gardavia.photoslide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardavia.photoslide.activity.ActPre;
import com.gardavia.photoslide.activity.ActPro;
import com.gardavia.photoslide.model.MusicTrack;
import com.gardavia.photoslide.service.SerCreatorIma;
import com.gardavia.photoslide.service.SerVideoCre;
import com.gardavia.photoslide.util.EventBus;
import com.videolib.libffmpeg.FileUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import tarkib.video.maker.R;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    MyApplication app;

    /**
     * Writes one photo per colour into the temporary folder and reports 100 total blocks with
     * availableBlocks free for the data directory. It then starts the preview and drains every
     * queued activity start. The tests rely on 2 free blocks triggering the low-storage alert
     * while 3 do not.
     */
    ActPre start(int availableBlocks, int... colours) throws Exception {
        File[] photos = new File[colours.length];
        for (int i = 0; i < colours.length; i++) photos[i] = Host.photo(tmp.getRoot(), i + ".png", colours[i]);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, availableBlocks, availableBlocks);
        ActPre pre = Host.startPreview(photos);
        while (shadowOf(pre).getNextStartedActivity() != null) ;
        app = MyApplication.getInstance();
        return pre;
    }

    /**
     * Depending on the faked free space, the dialog returned is either the name dialog or the
     * low-storage alert.
     */
    static AlertDialog save(ActPre pre) {
        shadowOf(pre).clickMenuItem(R.id.item_save);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling the main looper runs the work the click posted, so callers can assert on its effects
     * immediately.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each channel may differ by up to 24, which leaves room for scaling and video-compression
     * error in decoded pixels.
     */
    static void near(int rgb, int px) {
        assertEquals(Color.red(rgb), Color.red(px), 24);
        assertEquals(Color.green(rgb), Color.green(px), 24);
        assertEquals(Color.blue(rgb), Color.blue(px), 24);
    }

    /**
     * The name goes into the first child of the dialog's custom view, and the positive button
     * starts ActPro. Polling runs pending services until the progress text starts with "/" (a
     * finished path) or with "Failure"; (?s) lets multi-line ffmpeg output match. Comparing the
     * text against the expected path makes a failure show its message.
     */
    static File saveAs(ActPre pre, AlertDialog dialog, String name) {
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(name);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        TextView text = Robolectric.buildActivity(ActPro.class, shadowOf(pre).getNextStartedActivity()).setup().get()
                .findViewById(R.id.tv_progress);
        Host.idleUntil(() -> {
            Host.runServices();
            return text.getText().toString().matches("(?s)(/|Failure).*");
        });
        File mp4 = new File(FileUtils.outputDir, name + ".mp4");
        assertEquals(mp4.getPath(), text.getText().toString());
        return mp4;
    }

    /**
     * Extracts only the video's first frame into first.png and decodes it.
     */
    static Bitmap firstFrame(File dir, File mp4) throws Exception {
        File png = new File(dir, "first.png");
        Host.ffmpeg(dir, "-i", mp4.getPath(), "-frames:v", "1", png.getPath());
        return BitmapFactory.decodeFile(png.getPath());
    }

    @After
    public void stopFrames() {
        EventBus.getInstance().post("STOP", false);
    }

    @Test
    public void framesCrossFadeInOrderAndStopEndsARun() throws Exception {
        ActPre pre = start(100, 0xff0000, 0x0000ff, 0x00ff00);
        // Waiting for at least one frame makes the STOP below interrupt a run already in progress.
        Host.idleUntil(() -> app.videoImages.size() > 0);
        EventBus.getInstance().post("STOP", false);
        int made = app.videoImages.size();
        // The count staying the same after 400 ms, while still below the full 45, shows that STOP
        // ended the run early.
        Thread.sleep(400);
        assertEquals(made, app.videoImages.size());
        assertTrue(made < 45);
        // Restarting the image service must then produce the full set for three photos.
        pre.startService(new Intent(pre, SerCreatorIma.class));
        Host.runServices();
        Host.idleUntil(() -> app.videoImages.size() == 45);
        // Frame 11 sits halfway through the red-to-blue fade, so red and blue are each about 128
        // (0x800080). Frame 22 is pure blue and frame 44 is the last photo, green.
        Bitmap half = BitmapFactory.decodeFile(app.videoImages.get(11));
        assertEquals(640, half.getWidth());
        assertEquals(480, half.getHeight());
        near(0x800080, half.getPixel(320, 240));
        near(0x0000ff, BitmapFactory.decodeFile(app.videoImages.get(22)).getPixel(320, 240));
        near(0x00ff00, BitmapFactory.decodeFile(app.videoImages.get(44)).getPixel(320, 240));
    }

    @Test
    public void saveMakesTheVideoActProShowsItsPath() throws Exception {
        ActPre pre = start(3, 0x0000ff, 0x00ff00);
        pre.setFrameRes(R.drawable.frame_1);
        // Cancelling the save dialog must leave the frame ticker running.
        click(save(pre), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(pre.frameTicker.paused);
        AlertDialog dialog = save(pre);
        EditText name = (EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        // The suggested default name is Video_name_ followed by five digit groups.
        assertTrue(name.getText().toString().matches("Video_name_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d"));
        File mp4 = saveAs(pre, dialog, "clip");
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name:format=duration",
                "-of", "csv=p=0", mp4.getPath()).start();
        // ffprobe prints the stream codecs in stream order, then the format duration, so the video
        // must come first and the audio second.
        String[] info = new String(probe.getInputStream().readAllBytes()).trim().split("\n");
        assertEquals("h264", info[0]);
        assertEquals("aac", info[1]);
        assertEquals((45 + 24) * MyApplication.frameDuration, Float.parseFloat(info[2]), 0.05);
        Bitmap frame = firstFrame(tmp.getRoot(), mp4);
        // The corner shows the chosen frame drawable, while the centre shows the first photo.
        near(0xe53935, frame.getPixel(4, 4));
        near(0x0000ff, frame.getPixel(320, 240));
    }

    @Test
    public void aSecondSlideshowSavesWithoutTheFirstOnesFrame() throws Exception {
        ActPre pre = start(3, 0x0000ff, 0x00ff00);
        pre.setFrameRes(R.drawable.frame_1);
        saveAs(pre, save(pre), "first");
        // The name with a space also checks that such names reach ffmpeg intact.
        ActPre second = Host.startPreview(Host.photo(tmp.getRoot(), "r.png", 0xff0000), Host.photo(tmp.getRoot(), "g.png", 0x00ff00));
        File mp4 = saveAs(second, save(second), "Second trip");
        // A red corner means the first slideshow's frame overlay was not carried into this one.
        near(0xff0000, firstFrame(tmp.getRoot(), mp4).getPixel(4, 4));
    }

    @Test
    public void lowStorageAlertOpensSettingsOrCloses() throws Exception {
        ActPre pre = start(2, 0xff0000, 0x0000ff);
        AlertDialog dialog = save(pre);
        assertEquals(pre.getString(R.string.low_storage_alert_disc),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive button must open the internal storage settings, and the negative button
        // must start nothing.
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(pre).getNextStartedActivity().getAction());
        dialog = save(pre);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(pre).getNextStartedActivity());
    }

    @Test
    public void aFailingFfmpegRunIsShownOnActPro() throws Exception {
        start(100, 0xff0000, 0x0000ff);
        // Two photos give 23 frames; the test also waits for music data before replacing it.
        Host.idleUntil(() -> app.videoImages.size() == 23 && app.musicData != null);
        File bad = tmp.newFile("bad.mp3");
        // Text in an .mp3 file makes ffmpeg fail on the music input.
        Files.write(bad.toPath(), "not music".getBytes());
        app.musicData = new MusicTrack();
        app.musicData.trackData = bad.getPath();
        TextView text = Robolectric.buildActivity(ActPro.class).setup().get().findViewById(R.id.tv_progress);
        // The service is started directly with only the VideoName extra, bypassing the dialogs.
        Robolectric.buildService(SerVideoCre.class, new Intent().putExtra("VideoName", "bad.mp4")).create().startCommand(0, 1);
        // ffmpeg's error output names the bad input file, so waiting for "bad.mp3" waits for the
        // failure report.
        Host.idleUntil(() -> text.getText().toString().contains("bad.mp3"));
        assertTrue(text.getText().toString().startsWith("Failure"));
    }
}
