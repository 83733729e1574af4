/*
 * Drives the song-cutting screen end to end under Robolectric. Each test fills a fake media store,
 * opens the screen from the preview's music dialog, then taps rows and buttons and reads back
 * titles, range values, toasts and the screen's private players. Songs are always added before
 * open(), which starts the screen and waits for its list adapter. rows() and click() idle the main
 * looper so posted work lands before the assertions. The cutting tests probe the file left in
 * FileUtils.outputDir with the ffprobe tool, then hand the screen's result back to the preview
 * that started it.
 */
package com.gardavia.photoslide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.gardavia.photoslide.activity.ActEditSong;
import com.gardavia.photoslide.activity.ActPre;
import com.gardavia.photoslide.view.RangeSeekBar;
import com.videolib.libffmpeg.FfmpegRunner;
import com.videolib.libffmpeg.FileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.test.InstrumentationRegistry;
import tarkib.video.maker.R;

/**
 * Every test runs on an emulated 411×891 dp screen; rows() reads only the rows laid out on screen,
 * so this size bounds what it can see.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EditSongTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The preview that launched the cutter, kept so a test can deliver the cut's result back to
     * it.
     */
    ActPre pre;
    /**
     * The intent the preview started the cutter with, reused both to build the screen and to route
     * its result back.
     */
    Intent cut;
    /**
     * The cutting screen under test, set by open().
     */
    ActEditSong act;

    /**
     * Registers the fake media store before each test, so songs can be added before open() starts
     * the screen.
     */
    @Before
    public void store() {
        Host.mediaStore();
    }

    /**
     * Reaches the cutter as a user would: opens a one-photo preview, taps the music button, then
     * taps the cut option in the dialog that appears. The preview must ask with request code 101,
     * the code its result is later matched against. The preview is paused as it would be behind
     * the new screen, and the method returns only once the list has an adapter, waiting in real
     * time for any background load.
     */
    void open() throws Exception {
        pre = Host.startPreview(Host.photo(tmp.getRoot(), "p.png", 0xff0000));
        pre.findViewById(R.id.img_edit_music).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ca_cut_music).performClick();
        ShadowActivity.IntentForResult started = shadowOf(pre).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        cut = started.intent;
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(pre);
        act = Robolectric.buildActivity(ActEditSong.class, cut).setup().get();
        Host.idleUntil(() -> list().getAdapter() != null);
    }

    RecyclerView list() {
        return act.findViewById(R.id.rvMusicList);
    }

    List<String> rows() {
        // Flushes posted work such as filter results and layout first, then reads only the rows
        // currently attached to the list, each as its title, a space and its duration text.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_song_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_song_duration)).getText());
        }
        return rows;
    }

    void click(int id) {
        act.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String name() {
        return ((TextView) act.findViewById(R.id.tv_name_song)).getText().toString();
    }

    RangeSeekBar<Integer> range() {
        return act.findViewById(R.id.rangeSeekbar);
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses, and the value
     * read is null while no player exists.
     */
    static MediaPlayer player(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (MediaPlayer) f.get(o);
    }

    /**
     * Each title gets a real 4-second tone file and a music row in the store with a 4000 ms
     * duration.
     */
    void songs(String... titles) throws Exception {
        for (String t : titles) Host.addToMediaStore(Host.song(tmp.getRoot(), t + ".mp3", 4), t, 4000, true);
    }

    @Test
    public void listsMusicByTitle() throws Exception {
        // Bravo goes in first and runs 65 s, Charlie is not flagged as music and Delta has no file
        // path. The expected list therefore holds only Alpha and Bravo, sorted by title, with
        // 65000 ms shown as 01:05.
        Host.addToMediaStore(new File("/sdcard/b.mp3"), "Bravo", 65_000, true);
        Host.addToMediaStore(new File("/sdcard/a.mp3"), "Alpha", 4_000, true);
        Host.addToMediaStore(new File("/sdcard/c.mp3"), "Charlie", 4_000, false);
        Host.addToMediaStore(null, "Delta", 4_000, true);
        open();
        assertEquals(List.of("Alpha 00:04", "Bravo 01:05"), rows());
    }

    @Test
    public void searchFiltersByTitle() throws Exception {
        songs("Alpha", "Bravo", "Charlie");
        open();
        SearchView search = (SearchView) ((Toolbar) act.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // "AR" matches only Charlie, whose title contains "ar" in lower case, so the filter must
        // ignore case; clearing the query brings back all three rows.
        search.setQuery("AR", false);
        assertEquals(List.of("Charlie 00:04"), rows());
        search.setQuery("", false);
        assertEquals(3, rows().size());
    }

    @Test
    public void tapSelectsAndNextPreviousStopAtTheEnds() throws Exception {
        songs("Alpha", "Bravo");
        open();
        // Rows are in title order, so child 1 is Bravo; tapping it selects the song, sets the
        // range to its full 0–4000 ms and starts playback.
        list().getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bravo", name());
        assertEquals(List.of(0, 4000), List.of(range().getSelectedMinValue(), range().getSelectedMaxValue()));
        assertTrue(player(act, "songPlayer").isPlaying());
        // Next on the last song and previous on the first leave the selection unchanged, so two
        // previous taps from Bravo end on Alpha.
        click(R.id.iv_next);
        assertEquals("Bravo", name());
        click(R.id.iv_previous);
        click(R.id.iv_previous);
        assertEquals("Alpha", name());
        assertTrue(player(act, "songPlayer").isPlaying());
        // Five seconds outlasts the 4000 ms every player reports, so the song has ended before
        // play is tapped, and play must start it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        click(R.id.iv_play);
        assertTrue(player(act, "songPlayer").isPlaying());
    }

    @Test
    public void playPlaysTheRangeAndStopsAtItsEnd() throws Exception {
        songs("Alpha");
        open();
        // A selection of 2100–2900 ms is refused with a toast and creates no player, while the
        // later 1900–2100 ms selection plays.
        range().setRangeValues(0, 4000);
        range().setSelectedMaxValue(2900);
        range().setSelectedMinValue(2100);
        click(R.id.iv_play);
        assertEquals("max > min, can't play", ShadowToast.getTextOfLatestToast());
        assertNull(player(act, "songPlayer"));
        range().setSelectedMinValue(1900);
        range().setSelectedMaxValue(2100);
        click(R.id.iv_play);
        MediaPlayer song = player(act, "songPlayer");
        assertTrue(song.isPlaying());
        // After 1.1 s of looper time, playback has stopped and sits back at the range start of
        // 1900 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(song.isPlaying());
        assertEquals(1900, song.getCurrentPosition());
        // Play then toggles: one tap resumes from the start, and the next tap pauses.
        click(R.id.iv_play);
        assertTrue(song.isPlaying());
        click(R.id.iv_play);
        assertFalse(song.isPlaying());
    }

    @Test
    public void aSongThatCannotBeOpenedIsNotPlayed() throws Exception {
        songs("Alpha");
        open();
        // Makes setDataSource on the song's path throw IOException, and makes any call on a player
        // in an invalid state fail the test. The screen must therefore neither keep nor use the
        // broken player across the two play taps.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(tmp.getRoot(), "Alpha.mp3").getAbsolutePath()),
                new IOException("gone"));
        ShadowMediaPlayer.setCreateListener((p, s) -> s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        list().getChildAt(0).performClick();
        click(R.id.iv_play);
        click(R.id.iv_play);
        assertNull(player(act, "songPlayer"));
        assertFalse(ReflectionHelpers.getField(act, "isPlayingSong"));
    }

    String probe(File file) throws Exception {
        // Runs the ffprobe command-line tool, which must be on the path. It prints the stream
        // codec name, then the format duration, as bare values on separate lines, for example mp3
        // and then 2.0. The output is read fully before waiting on the process.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name:format=duration",
                "-of", "default=nw=1:nk=1", file.getAbsolutePath()).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    @Test
    public void addMusicCutsTheRangeAndThePreviewPlaysIt() throws Exception {
        songs("Alpha");
        open();
        list().getChildAt(0).performClick();
        // Cuts the 1000–3500 ms range of Alpha. The screen finishes with RESULT_OK and leaves
        // temp1.mp3 in FileUtils.outputDir; the file must be an mp3 of about 2 s, registered in
        // the media store under the source song's title.
        range().setSelectedMinValue(1000);
        range().setSelectedMaxValue(3500);
        click(R.id.tv_add_music);
        Host.idleUntil(act::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        File trimmed = new File(FileUtils.outputDir, "temp1.mp3");
        String[] info = probe(trimmed).split("\n");
        assertEquals("mp3", info[0]);
        assertEquals(2.0, Double.parseDouble(info[1]), 0.1);
        Cursor row = act.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title"}, "_data = ?", new String[]{trimmed.getAbsolutePath()}, null);
        assertTrue(row.moveToFirst());
        assertEquals("Alpha", row.getString(0));
        row.close();
        // Hands the cutter's result to the preview with the intent it was started with, resumes
        // the preview, and waits for its loader to hide. The preview should then name the song,
        // point the app's music data at the trimmed file, and be playing it.
        shadowOf(pre).receiveResult(cut, Activity.RESULT_OK, shadowOf(act).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(pre);
        Host.idleUntil(() -> pre.findViewById(R.id.flLoader).getVisibility() != View.VISIBLE);
        assertEquals("Alpha", ((TextView) pre.findViewById(R.id.txt_music)).getText().toString());
        assertEquals(trimmed.getAbsolutePath(), MyApplication.getInstance().musicData.trackData);
        assertTrue(player(pre, "mediaPlayer").isPlaying());
    }

    @Test
    public void cutRefusesFlacAndReencodesOtherInput() throws Exception {
        // The flac row points at no real file. Being first in title order, it is the selection
        // when nothing is tapped, and the cut refuses it with a toast without finishing. Next
        // moves to the 3 s wav, which is cut to an mp3 of 3.0 s.
        Host.addToMediaStore(new File("/sdcard/a.flac"), "Alpha", 4000, true);
        File wav = new File(tmp.getRoot(), "b.wav");
        Host.ffmpeg(tmp.getRoot(), "-f", "lavfi", "-i", "sine=duration=3", wav.getAbsolutePath());
        Host.addToMediaStore(wav, "Bravo", 3000, true);
        open();
        click(R.id.tv_add_music);
        assertEquals("not_support_this_file", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        click(R.id.iv_next);
        click(R.id.tv_add_music);
        Host.idleUntil(act::isFinishing);
        assertTrue(probe(new File(FileUtils.outputDir, "temp1.mp3")).startsWith("mp3\n3.0"));
    }

    @Test
    public void aCutThatCannotStartClosesItsDialog() throws Exception {
        songs("Alpha");
        open();
        // Swaps the screen's ffmpeg runner for one whose execute throws, so the cut fails on
        // start; the progress dialog must be dismissed and a "failed" toast shown.
        ReflectionHelpers.setField(act, "ffmpegRunner", new FfmpegRunner() {
            @Override public void execute(String[] args, FfmpegRunner.Callback callback) {
                throw new IllegalStateException("busy");
            }
        });
        list().getChildAt(0).performClick();
        click(R.id.tv_add_music);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noSongsCloses() throws Exception {
        // With an empty store there is nothing to cut, and the add button just closes the screen.
        open();
        click(R.id.tv_add_music);
        assertTrue(act.isFinishing());
    }
}
