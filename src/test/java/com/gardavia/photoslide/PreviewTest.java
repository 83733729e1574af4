/*
 * Exercises the preview screen built from a red and a blue photo. The tests cover playback and
 * seeking, the duration, tab and frame controls, theme changes that re-render frames through a
 * service, the music dialog, and the back confirmation. start() opens the preview, and ready()
 * waits for rendered frames and for the loader to go, which most checks need first. Pixel checks
 * compare centre or fixed pixels against the two colours with a tolerance, and private state such
 * as the media player is read by reflection.
 */
package com.gardavia.photoslide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.gardavia.photoslide.activity.ActEditSong;
import com.gardavia.photoslide.activity.ActPre;
import com.videolib.libffmpeg.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import tarkib.video.maker.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PreviewTest {
    /**
     * Colours in 0xRRGGBB form; near() compares only the colour channels, so no alpha is given.
     */
    static final int RED = 0xff0000, BLUE = 0x0000ff;
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The application singleton, read after start() so it holds this run's images, frame and music
     * state.
     */
    MyApplication app;
    ActPre pre;

    void start() throws Exception {
        pre = Host.startPreview(Host.photo(tmp.getRoot(), "a.png", RED), Host.photo(tmp.getRoot(), "b.png", BLUE));
        app = MyApplication.getInstance();
    }

    void ready() {
        // Waits until the app holds 23 rendered frame paths and the loader is gone.
        Host.idleUntil(() -> app.videoImages.size() == 23 && pre.findViewById(R.id.flLoader).getVisibility() == View.GONE);
    }

    static boolean near(int px, int rgb) {
        // Sums the three channel differences; for example, pixel (250, 5, 5) against red gives 5 +
        // 5 + 5 = 15, which is under the limit of 40.
        return Math.abs(Color.red(px) - Color.red(rgb)) + Math.abs(Color.green(px) - Color.green(rgb))
                + Math.abs(Color.blue(px) - Color.blue(rgb)) < 40;
    }

    static boolean shows(ImageView view, int rgb) {
        // Only Glide bitmap drawables count, so a placeholder or an empty view reads as not
        // showing the colour.
        if (!(view.getDrawable() instanceof GlideBitmapDrawable)) return false;
        Bitmap b = ((GlideBitmapDrawable) view.getDrawable()).getBitmap();
        return near(b.getPixel(b.getWidth() / 2, b.getHeight() / 2), rgb);
    }

    MediaPlayer player() {
        return ReflectionHelpers.getField(pre, "mediaPlayer");
    }

    String text(int id) {
        return ((TextView) pre.findViewById(id)).getText().toString();
    }

    View row(View list, int i) {
        RecyclerView rv = (RecyclerView) list;
        // Scrolls first so the row gets a bound holder, then waits until that holder exists.
        rv.scrollToPosition(i);
        Host.idleUntil(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static void drag(SeekBar bar, int progress) {
        // Aims at the middle of the target step along the track. With a 1000 px track, no padding
        // and a max of 100, progress 10 gives x = 1000 × 10.5 / 100 = 105. The press lands at x =
        // 1, and the move and the release land at x, 10 ms apart and vertically centred.
        float y = bar.getHeight() / 2f, x = bar.getPaddingLeft()
                + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (progress + 0.5f) / bar.getMax();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++)
            bar.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], i == 0 ? 1 : x, y, 0));
    }

    @Test
    public void previewPlaysPausesAndSeeks() throws Exception {
        start();
        ready();
        // Two photos give an end time of 00:03, and the preview's player must be playing on loop.
        assertEquals("00:03", text(R.id.tvEndTime));
        assertTrue(player().isPlaying() && player().isLooping());
        ImageView preview = pre.findViewById(R.id.previewImageView1);
        SeekBar bar = pre.findViewById(R.id.sbPlayTime);
        // Waiting for the blue second photo means playback has passed the middle, so the bar is
        // past 40 and the clock reads one or two seconds.
        Host.idleUntil(() -> shows(preview, BLUE));
        assertTrue(bar.getProgress() > 40);
        assertTrue(text(R.id.tvTime).matches("00:0[12]"));

        View clicker = pre.findViewById(R.id.video_clicker), playIcon = pre.findViewById(R.id.ivPlayPause);
        // Tapping the video pauses: progress holds still for 500 ms, the player stops and the play
        // icon shows.
        clicker.performClick();
        int at = bar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(at, bar.getProgress());
        assertFalse(player().isPlaying());
        assertEquals(View.VISIBLE, playIcon.getVisibility());

        // Dragging to step 10 lands on 9–11, back in the red photo. The player must then sit at
        // progress × frameDuration × 1000 ms, within 100 ms.
        drag(bar, 10);
        assertTrue(bar.getProgress() >= 9 && bar.getProgress() <= 11);
        Host.idleUntil(() -> shows(preview, RED));
        assertEquals(bar.getProgress() * MyApplication.frameDuration * 1000, player().getCurrentPosition(), 100);

        // A second tap resumes playback, hides the icon and lets the bar move on past 20.
        clicker.performClick();
        assertTrue(player().isPlaying());
        assertEquals(View.GONE, playIcon.getVisibility());
        Host.idleUntil(() -> bar.getProgress() > 20);
    }

    @Test
    public void durationTabsFramesAndEditImages() throws Exception {
        start();
        pre.findViewById(R.id.imgEditSetTime).performClick();
        // Duration row 4 lengthens the video to 00:07; once frames are re-rendered, the bar moves
        // about 9 steps per second of looper time.
        row(pre.findViewById(R.id.rvDuration), 4).performClick();
        assertEquals("00:07", text(R.id.tvEndTime));
        ready();
        SeekBar bar = pre.findViewById(R.id.sbPlayTime);
        int at = bar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(at + 9, bar.getProgress(), 1);

        int[] tabs = {R.id.imgEditAddImage, R.id.imgEditImage, R.id.imgEditSetTime, R.id.imgSetFrame};
        int[] panels = {R.id.cardEffect, R.id.li_image_music, R.id.li_set_time, R.id.cardViewFrame};
        int[] lines = {R.id.vi_line1, R.id.vi_line2, R.id.vi_line3, R.id.vi_line4};
        // Each tab, visited out of order, shows exactly its own panel and underline and hides the
        // other three.
        for (int t : new int[]{2, 0, 3, 1}) {
            pre.findViewById(tabs[t]).performClick();
            for (int i = 0; i < 4; i++) {
                assertEquals(i == t, pre.findViewById(panels[i]).getVisibility() == View.VISIBLE);
                assertEquals(i == t, pre.findViewById(lines[i]).getVisibility() == View.VISIBLE);
            }
        }

        pre.findViewById(R.id.imgSetFrame).performClick();
        ImageView overlay = pre.findViewById(R.id.ivFrame);
        // Frame row 1 selects frame_1 and draws an overlay as wide as the video; row 0 resets the
        // frame to -1 and empties the overlay.
        row(pre.findViewById(R.id.rvFrame), 1).performClick();
        assertEquals(R.drawable.frame_1, app.frameResId);
        assertEquals(MyApplication.videoWidth, overlay.getDrawable().getIntrinsicWidth());
        row(pre.findViewById(R.id.rvFrame), 0).performClick();
        assertEquals(-1, app.frameResId);
        assertNull(overlay.getDrawable());

        // The edit-image button clears the rendered frames, flags image editing and closes the
        // preview.
        pre.findViewById(R.id.img_edit_image).performClick();
        assertTrue(app.videoImages.isEmpty() && MyApplication.isEditImages && pre.isFinishing());
    }

    @Test
    public void themeAndMusicDialog() throws Exception {
        start();
        ready();
        // Picking theme 1 restarts the bar at 0. The render service it starts is run here, and the
        // wait ends when 23 frames exist again and the music label shows Slide.
        row(pre.findViewById(R.id.rvThemes), 1).performClick();
        assertEquals(0, ((SeekBar) pre.findViewById(R.id.sbPlayTime)).getProgress());
        Host.runServices();
        Host.idleUntil(() -> app.videoImages.size() == 23 && "Slide".equals(text(R.id.txt_music)));
        // Frame 11 must blend both photos, with a red pixel on the left and a blue one on the
        // right.
        Bitmap mid = BitmapFactory.decodeFile(app.videoImages.get(11));
        assertTrue(near(mid.getPixel(100, 240), RED) && near(mid.getPixel(540, 240), BLUE));
        assertTrue(player().isPlaying() && !pre.frameTicker.paused);

        AlertDialog dialog = openMusic();
        // Choosing track 1 and pressing OK closes the dialog and switches to Bright. Its raw
        // resource must be copied byte for byte to temp.mp3, and the frame ticker runs again.
        row(dialog.findViewById(R.id.rcv_music_default), 1).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        Host.idleUntil(() -> "Bright".equals(text(R.id.txt_music)) && player().isPlaying());
        assertFalse(pre.frameTicker.paused);
        assertArrayEquals(Files.readAllBytes(new File(FileUtils.tempDir, "temp.mp3").toPath()),
                pre.getResources().openRawResource(R.raw.track_bright).readAllBytes());

        dialog = openMusic();
        // Cancel discards the pick of track 0, so Bright stays and the ticker resumes.
        row(dialog.findViewById(R.id.rcv_music_default), 0).performClick();
        dialog.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Bright", app.musicData.trackName);
        assertFalse(pre.frameTicker.paused);

        dialog = openMusic();
        // The cut option closes the dialog and starts ActEditSong for a result with code 101.
        dialog.findViewById(R.id.ca_cut_music).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(pre).getNextStartedActivityForResult();
        assertEquals(ActEditSong.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(101, started.requestCode);
    }

    AlertDialog openMusic() {
        // Opening the music dialog pauses the frame ticker; the dialog returned is the latest one
        // shown.
        pre.findViewById(R.id.img_edit_music).performClick();
        assertTrue(pre.frameTicker.paused);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void backAsksFirst() throws Exception {
        start();
        ready();
        // "No" keeps the preview open and running; "yes" finishes it, pauses the ticker and stops
        // the player.
        answerBack(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(pre.isFinishing() || pre.frameTicker.paused);
        answerBack(DialogInterface.BUTTON_POSITIVE);
        assertTrue(pre.isFinishing() && pre.frameTicker.paused);
        assertFalse(player().isPlaying());
    }

    void answerBack(int button) {
        // Presses back, taps the given button of the confirmation that appears, and idles so the
        // button's handler runs.
        pre.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
