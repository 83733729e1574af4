/*
 * Lists the device's music from the media store, previews a chosen song between the two values of
 * a range seek bar, and cuts that range into an mp3 with ffmpeg arguments. songList, currentIndex
 * and rangeSeekBar link the list, the preview player (songPlayer) and the export in
 * saveTrimmedSong. A separate waveform editor keeps start and end markers as waveform pixel
 * positions. Every touch, fling, key step and layout pass calls updateMarkers, which moves
 * scrollOffset toward scrollTarget, advances the playback cursor of clipPlayer and repositions the
 * marker views. Static helpers take the activity as a parameter and read or set its fields for the
 * helper classes it builds.
 */
package com.gardavia.photoslide.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.audio.soundfile.SoundFile;
import com.google.android.gms.ads.AdView;
import com.videolib.libffmpeg.FfmpegRunner;
import com.videolib.libffmpeg.FileUtils;
import com.gardavia.photoslide.MyApplication;
import com.gardavia.photoslide.model.MusicTrack;
import com.gardavia.photoslide.util.AdsUtils;
import com.gardavia.photoslide.util.AudioUtils;
import com.gardavia.photoslide.util.SongInfo;
import com.gardavia.photoslide.util.WaveformTouchListener;
import com.gardavia.photoslide.view.MarkerListener;
import com.gardavia.photoslide.view.MarkerView;
import com.gardavia.photoslide.view.RangeSeekBar;
import com.gardavia.photoslide.view.SeekListener;
import com.gardavia.photoslide.view.WaveformView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import tarkib.video.maker.R;

public class ActEditSong extends AppCompatActivity implements SearchView.OnQueryTextListener, View.OnClickListener, WaveformTouchListener, MarkerListener, SeekListener {

    public static boolean active;
    public static boolean isFromSdCard;
    /**
     * Wall-clock milliseconds recorded when loadSelectedFile runs.
     */
    long startTime;
    /**
     * Pixel offsets scaled by screen density in onCreate; updateMarkers uses them to place the
     * marker views relative to their waveform positions.
     */
    private int endMarkerBottomOffset;
    private int startMarkerLeftOffset;
    private int endMarkerLeftOffset;
    private int startMarkerTopOffset;
    /**
     * Largest waveform pixel position; marker positions and scrolling are bounded by it, and it
     * stays 0 until a sound file is attached to the waveform.
     */
    int maxPixel;
    ArrayList songList;


    RecyclerView recyclerView;
    /**
     * scrollOffset is the waveform pixel at the view's left edge, and scrollTarget is where
     * updateMarkers eases it.
     */
    int scrollOffset;
    int scrollTarget;
    private ImageButton playButton;
    /**
     * Playback window of clipPlayer in song milliseconds; playSeekBase is added to the player's
     * own position to get song time.
     */
    int playEndMs;
    int playStartMs;
    int playSeekBase;
    MediaPlayer clipPlayer;
    private String tempFilePath;
    private Uri tempUri;
    private ImageButton rewindButton;
    private SoundFile soundFile;
    MarkerView startMarker;
    /**
     * Start marker position in waveform pixels, kept within 0..maxPixel by clampToWaveform.
     */
    int startMarkerPos;
    TextView startTimeText;
    ProgressDialog progressDialog;
    private FfmpegRunner ffmpegRunner;
    boolean seekBarUsed;
    private SearchView searchView;
    /**
     * Tracks whether the start marker's alpha is currently visible, so updateMarkers changes alpha
     * only when visibility changes.
     */
    boolean startMarkerVisible;
    private TextView addMusicText;
    ImageView playIcon;
    TextView songNameText;
    private ImageView nextButton;
    private ImageView previousButton;
    private AdsUtils adsUtils;
    private AdView adView;
    /**
     * Drag state captured when a touch begins, so each move applies its delta from the touch-down
     * values instead of accumulating.
     */
    private boolean dragging;
    private int dragEndStartPos;
    private int dragScrollStart;
    private int dragStartMarkerPos;
    private float dragStartX;
    private long touchDownTime;
    WaveformView waveform;
    private int waveformWidth;
    ImageButton zoomInButton;
    ImageButton zoomOutButton;
    MusicTrack selectedSong;
    private Toolbar toolbar;
    RangeSeekBar rangeSeekBar;
    /**
     * Index into songList for the current song; selectSong caps it at the last item.
     */
    int currentIndex;
    /**
     * Length of the exported clip in whole seconds, set by saveTrimmedSong.
     */
    int clipDuration;
    MusicListAdapter musicAdapter;
    private boolean subsetPlaybackEnabled;
    private float density;
    MarkerView endMarker;
    /**
     * End marker position in waveform pixels.
     */
    int endMarkerPos;
    TextView endTimeText;
    /**
     * Same role as startMarkerVisible, for the end marker.
     */
    boolean endMarkerVisible;
    private ImageButton ffwdButton;
    File tempFile;

    /**
     * Fling speed in pixels; while no drag is active, each updateMarkers call moves by a thirtieth
     * of it and brings it 80 closer to zero.
     */
    private int scrollVelocity;
    Handler handler;
    boolean isPlaying;
    private boolean markerMoving;
    int lastStartPos;
    int lastEndPos;
    boolean fileLoaded;
    /**
     * Absolute path of the file being written by the latest saveTrimmedSong call.
     */
    String outputPath = null;
    private boolean initialized = false;
    boolean releasePlayerOnBack = false;
    private View.OnClickListener ffwdListener = new FfwdListener(this);
    /**
     * Path of the selected song; selectSong replaces this initial value.
     */
    String currentPath = "record";
    private View.OnClickListener playPauseListener = new PlayPauseListener(this);
    private View.OnClickListener showSongListener = new ShowSongListener(this);
    private View.OnClickListener playListener = new PlayButtonListener(this);
    private View.OnClickListener rewindListener = new RewindListener(this);
    MediaPlayer songPlayer = null;
    private TextWatcher timeTextWatcher = new TimeTextWatcher(this);
    /**
     * Periodic task; onCreate posts its first run 100 ms after startup.
     */
    Runnable progressTicker = new ProgressTicker(this);
    private View.OnClickListener zoomInListener = new ZoomInListener(this);
    private View.OnClickListener zoomOutListener = new ZoomOutListener(this);
    String pendingName = "";
    /**
     * When true, mp3 sources also take the re-encoding branch in saveTrimmedSong.
     */
    boolean forceReencode = false;
    /**
     * True while the preview player (songPlayer) is meant to be playing; drives the play/pause
     * toggle in selectSong.
     */
    boolean isPlayingSong = false;
    /**
     * Set by onPause when it interrupts the preview, so the next play tap rebuilds the player
     * through selectSong(index, true).
     */
    private boolean resumeFromPause = false;

    /**
     * Queries external audio rows flagged as music, sorted by title, and turns each into a
     * MusicTrack. Rows with an empty _data path are skipped. A null cursor gives an empty list.
     * Column indexes are read once before the loop.
     */
    static ArrayList loadSongs(ActEditSong activity) {
        ArrayList list = new ArrayList<>();
        Cursor cursor = activity.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"_id", "title", "_data", "_display_name", "duration"}, "is_music != 0", null, "title ASC");
        if (cursor == null) {
            return list;
        }
        int idColumn = cursor.getColumnIndex("_id");
        int titleColumn = cursor.getColumnIndex("title");
        int displayNameColumn = cursor.getColumnIndex("_display_name");
        int dataColumn = cursor.getColumnIndex("_data");
        int durationColumn = cursor.getColumnIndex("duration");
        while (cursor.moveToNext()) {
            String path = cursor.getString(dataColumn);
            if (!TextUtils.isEmpty(path)) {
                MusicTrack track = new MusicTrack();
                track.id = cursor.getLong(idColumn);
                track.title = cursor.getString(titleColumn);
                track.path = path;
                track.duration = cursor.getLong(durationColumn);
                track.displayName = cursor.getString(displayNameColumn);
                list.add(track);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Wraps activity.songList in the adapter, so songList must already be filled; the list scrolls
     * vertically and is not reversed.
     */
    static void setupSongList(ActEditSong activity) {
        activity.musicAdapter = new MusicListAdapter(activity, activity, activity.songList, activity);
        activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        activity.recyclerView.setItemAnimator(new DefaultItemAnimator());
        activity.recyclerView.setAdapter(activity.musicAdapter);
    }

    /**
     * Sets the range bar to span the whole file, 0 to the duration from AudioUtils, and selects
     * that full span. The duration is turned into an int through its string form, so a value that
     * does not parse as an int throws NumberFormatException.
     */
    static void loadSelectedFile(ActEditSong activity) {
        activity.tempFile = new File(activity.currentPath);
        SongInfo info = new SongInfo(activity, activity.currentPath);
        activity.rangeSeekBar.setRangeValues(0, Integer.parseInt(String.valueOf(AudioUtils.getDuration(activity.currentPath))));
        activity.rangeSeekBar.setSelectedMinValue(0);
        activity.rangeSeekBar.setSelectedMaxValue(Integer.parseInt(String.valueOf(AudioUtils.getDuration(activity.currentPath))));
        activity.startTime = System.currentTimeMillis();
        activity.fileLoaded = true;
        activity.songNameText.setText(info.title);
    }

    /**
     * Sets the visibility flag and returns true so the call can be used inside an expression.
     */
    static boolean setStartMarkerVisible(ActEditSong activity) {
        activity.startMarkerVisible = true;
        return true;
    }

    static boolean setEndMarkerVisible(ActEditSong activity) {
        activity.endMarkerVisible = true;
        return true;
    }

    /**
     * Only clears the field and returns null; the player object itself is not released here.
     */
    static MediaPlayer clearSongPlayer(ActEditSong activity) {
        activity.songPlayer = null;
        return null;
    }

    /**
     * Gives classes outside the activity access to the private saveTrimmedSong.
     */
    static void saveTrimmed(ActEditSong activity, String name) {
        activity.saveTrimmedSong(name);
    }

    /**
     * Returns false only when the file does not exist. If a media store row already has this _data
     * path, that row is updated. Otherwise a new row is inserted, and a media scanner broadcast is
     * sent with the new row's Uri. Artist and album are fixed placeholder strings.
     */
    static boolean addToMediaStore(Context context, String path, String title) {
        boolean added;
        if (!new File(path).exists()) {
            added = false;
        } else {
            ContentValues values = new ContentValues();
            values.put("mime_type", "audio/*");
            values.put("title", title);
            values.put("artist", "Artist");
            values.put("album", "Album");
            values.put("is_music", true);
            values.put("_data", path);
            values.put("duration", FileUtils.getDuration(path));
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data = ?",
                    new String[]{path}, null);
            if (cursor != null && cursor.getCount() > 0) {
                contentResolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_data = ?",
                        new String[]{path});
                cursor.close();
                added = true;
            } else {
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)));
                if (cursor != null)
                    cursor.close();
                added = true;
            }
        }
        return added;
    }

    /**
     * Short-circuits: the parent directory and the source must both exist before renameTo is
     * tried, and its result is returned.
     */
    static boolean renameFile(File from, File to) {
        return from.getParentFile().exists() && from.exists() && from.renameTo(to);
    }

    static String formatMarkerTime(ActEditSong activity, int pos) {
        return activity.formatTime(pos);
    }

    static boolean setSeekBarUsed(ActEditSong activity) {
        activity.seekBarUsed = true;
        return true;
    }

    /**
     * Enables each zoom button only while the waveform reports that zooming that way is still
     * possible.
     */
    static void updateZoomButtons(ActEditSong activity) {
        activity.zoomInButton.setEnabled(activity.waveform.canZoomIn());
        activity.zoomOutButton.setEnabled(activity.waveform.canZoomOut());
    }

    /**
     * False for a null list as well as an empty one; onClick checks it before any song control
     * touches songList.
     */
    private boolean hasSongs() {
        if (songList == null || songList.size() <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Writes name + "1.mp3" into FileUtils.outputDir, deleting any file already there. Start and
     * length are truncated to whole seconds. For example, a range of 2500 to 9800 ms gives -ss 2
     * and -t 7. The length comes from the millisecond difference, so any range under 1000 ms gives
     * 0 and shows the "failed" toast. The source is songList[currentIndex], not currentPath.
     */
    private void saveTrimmedSong(String name) {

        FileUtils.outputDir.mkdirs();
        File file = new File(FileUtils.outputDir, name + "1.mp3");
        if (file.exists()) {
            FileUtils.deleteFile(file);
        }
        outputPath = file.getAbsolutePath();
        int start = (Integer) rangeSeekBar.getSelectedMinValue();
        int end = (Integer) rangeSeekBar.getSelectedMaxValue();
        int startSec = start / 1000;

        clipDuration = (end - start) / 1000;

        String songPath = ((MusicTrack) songList.get(currentIndex)).path;
        if (clipDuration > 0) {
            String[] command;
            // The mp3 test is a substring match on the lowercased path. The other branch has no
            // codec option, so ffmpeg chooses the encoder from the .mp3 output name.
            if (songPath.toLowerCase().contains(".mp3") && !forceReencode) {
                // mp3 input: copy the audio stream without re-encoding
                command = new String[]{"-i", songPath, "-ss", startSec + "", "-t", clipDuration + "", "-map", "0:a", "-c", "copy", outputPath};
            } else {
                String[] args = new String[]{"-i", songPath, "-ss", null, null, null, null};
                args[3] = "" + startSec;
                args[4] = "-t";
                args[5] = String.valueOf(clipDuration);
                args[6] = outputPath;

                command = args;
            }

            // The non-cancelable spinner blocks the screen until the ffmpeg callback path
            // dismisses it.
            progressDialog = new ProgressDialog(ActEditSong.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(" ");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // A synchronous exception from execute goes to the same callback's onFailure with the
            // exception text, so failures are handled in one place.
            try {
                ffmpegRunner.execute(command, new FfmpegCallback(this));
            } catch (Exception e) {
                new FfmpegCallback(this).onFailure(String.valueOf(e));
            }
        } else {
            Toast.makeText(ActEditSong.this, "failed", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.seach_view, menu);
        // The activity becomes the search listener, so each change in the query text reaches
        // onQueryTextChange.
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling.
        return false;
    }


    @Override
    public boolean onQueryTextChange(String newText) {

        // Filters on every keystroke; the adapter stays null until the song list has loaded, so
        // the null check is needed for early typing.
        if (musicAdapter != null) {
            musicAdapter.filter(newText);
        }

        return false;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {

        return super.onCreateView(parent, name, context, attrs);

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {


        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Resets the playback and sound-file state before any view or listener can read it.
        tempFilePath = null;
        tempUri = null;
        clipPlayer = null;
        isPlaying = false;
        soundFile = null;
        markerMoving = false;
        handler = new Handler();

        setContentView(R.layout.mus_add_act);

        adView = (AdView) findViewById(R.id.adView);
        adsUtils = new AdsUtils(this);
        adsUtils.loadBannerAd(adView);

        recyclerView = (RecyclerView) findViewById(R.id.rvMusicList);
        toolbar = (Toolbar) findViewById(R.id.toolbar);


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Marker offsets scale with density; at density 2.0 they come to 92 px start left, 96 px
        // end left, and 20 px top and bottom.
        density = metrics.density;
        this.startMarkerLeftOffset = (int) (46.0F * density);
        this.endMarkerLeftOffset = (int) (48.0F * density);
        this.startMarkerTopOffset = (int) (density * 10.0F);
        this.endMarkerBottomOffset = (int) (density * 10.0F);
        this.startTimeText = (TextView) findViewById(R.id.starttext);
        // Both time labels share one watcher instance.
        this.startTimeText.addTextChangedListener(this.timeTextWatcher);
        this.endTimeText = (TextView) findViewById(R.id.endtext);
        this.endTimeText.addTextChangedListener(this.timeTextWatcher);

        this.playButton = (ImageButton) findViewById(R.id.play);
        this.playButton.setOnClickListener(this.playListener);

        addMusicText = (TextView) findViewById(R.id.tv_add_music);
        addMusicText.setOnClickListener(this);

        rangeSeekBar = (RangeSeekBar) findViewById(R.id.rangeSeekbar);
        ffmpegRunner = FfmpegRunner.getInstance(this.getApplicationContext());

        playIcon = (ImageView) findViewById(R.id.iv_play);
        playIcon.setOnClickListener(this);
        songNameText = (TextView) findViewById(R.id.tv_name_song);


        nextButton = (ImageView) findViewById(R.id.iv_next);
        nextButton.setOnClickListener(this);
        previousButton = (ImageView) findViewById(R.id.iv_previous);
        previousButton.setOnClickListener(this);

        this.rewindButton = (ImageButton) findViewById(R.id.rew);
        this.rewindButton.setOnClickListener(this.rewindListener);

        this.ffwdButton = (ImageButton) findViewById(R.id.ffwd);
        this.ffwdButton.setOnClickListener(this.ffwdListener);

        // Needs playButton, so it must come after the lookup above; isPlaying is false here, so
        // the play icon is shown.
        updatePlayButton();

        this.waveform = (WaveformView) findViewById(R.id.waveform);
        this.waveform.setListener(this);

        maxPixel = 0;
        lastEndPos = -1;
        lastStartPos = -1;

        // When a sound file is attached, the waveform drops its cached heights, picks up density
        // for a text size of 12 × density, and sets maxPixel from its last position.
        if (soundFile != null) {
            waveform.setSoundFile(soundFile);
            waveform.cachedHeights = null;
            waveform.density = density;
            waveform.textPaint.setTextSize((int) (density * 12.0F));
            waveform.invalidate();
            maxPixel = waveform.maxPos();
        }

        // Markers are focusable so key events can reach them; alpha 255 matches the visible flags
        // set to true.
        startMarker = (MarkerView) findViewById(R.id.startmarker);
        startMarker.setListener(this);
        startMarker.setAlpha(255);
        startMarker.setFocusable(true);
        startMarker.setFocusableInTouchMode(true);
        startMarkerVisible = true;


        endMarker = (MarkerView) findViewById(R.id.endmarker);
        endMarker.setListener(this);
        endMarker.setAlpha(255);
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);
        endMarkerVisible = true;


        // First placement of the markers and the waveform parameters, done before any touch or
        // tick happens.
        updateMarkers();

        setSupportActionBar(toolbar);

        // Loads the song list off the main thread; songList stays unset until this finishes, which
        // is why hasSongs and onQueryTextChange check for null.
        new LoadSongsTask(this).execute();

        // getSupportActionBar returns the toolbar only after setSupportActionBar above has run.
        final ActionBar ab = getDelegate().getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);


        ActionBar actionBar = getDelegate().getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        handler.postDelayed(progressTicker, 100L);

        // Writes this screen's fixed id into the app-wide field; onResume writes it again.
        MyApplication.currentScreen = 6;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Up arrow acts like Back, and the item is still passed to super afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Ad view is destroyed first, then both players are dropped; clipPlayer is stopped only if
        // it is playing, and songPlayer is released.
        if (adView != null)
            adView.destroy();
        if ((this.clipPlayer != null) && (clipPlayer.isPlaying())) {
            clipPlayer.stop();
        }
        clipPlayer = null;
        if (songPlayer != null)
            songPlayer.release();
        songPlayer = null;

        // A recorded temporary file is deleted from disk and from the content resolver; either
        // failure shows the delete_tmp_error dialog.
        if (tempFilePath != null) {
            try {
                File f = new File(tempFilePath);
                if (!f.delete()) {
                    showError(new Exception(), R.string.delete_tmp_error);
                }


                ContentResolver resolver = this.getContentResolver();
                resolver.delete(tempUri, null, null);
            } catch (Exception e) {
                showError(e, R.string.delete_tmp_error);
            }
        }

        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Space is consumed and returns true; every other key is left to the superclass.
        boolean bool = true;
        switch (keyCode) {
            default:
                bool = super.onKeyDown(keyCode, msg);
                break;
            // space key toggles playback from the start marker
            case KeyEvent.KEYCODE_SPACE:
                playFrom(this.startMarkerPos);
                break;
        }
        return bool;
    }

    @Override
    public final void onWaveformLayout() {
        // Caches the width used to center markers. A redraw happens only while the scroll is
        // easing and no marker is being stepped, during playback, or during a fling.
        waveformWidth = waveform.getMeasuredWidth();
        if ((scrollTarget != scrollOffset) && (!markerMoving)) {
            updateMarkers();
        } else if (isPlaying) {
            updateMarkers();
        } else if (scrollVelocity != 0) {
            updateMarkers();
        }
    }

    @Override
    public final void onScrollBegin(float x) {
        this.dragging = true;
        this.dragStartX = x;
        this.dragScrollStart = this.scrollOffset;
        this.scrollVelocity = 0;
        this.touchDownTime = System.currentTimeMillis();
    }

    @Override
    public final void onScrollMove(float x) {
        this.scrollOffset = clampToWaveform((int) (this.dragScrollStart + (this.dragStartX - x)));
        updateMarkers();
    }

    @Override
    public final void onScrollEnd() {
        this.dragging = false;
        this.scrollTarget = this.scrollOffset;
        // a short touch counts as a tap
        if (System.currentTimeMillis() - this.touchDownTime < 300L)
            if (this.isPlaying) {
                // The tapped waveform pixel is the touch x plus scrollOffset, turned into ms.
                // Inside the playing window the player seeks to that time minus playSeekBase.
                // Outside it, playback pauses.
                int i = this.waveform.pixelsToMillisecs((int) (this.dragStartX + this.scrollOffset));
                if ((i >= this.playStartMs) && (i < this.playEndMs)) {
                    this.clipPlayer.seekTo(i - this.playSeekBase);
                } else
                    pausePlayback();
            } else {
                // When not playing, a tap starts playback from the tapped pixel.
                playFrom((int) (this.dragStartX + this.scrollOffset));
            }
    }

    @Override
    public final void onFling(float velocityX) {
        this.dragging = false;
        this.scrollTarget = this.scrollOffset;
        this.scrollVelocity = (int) -velocityX;
        updateMarkers();
    }

    @Override
    public final void onMarkerTouchStart(float x) {
        dragging = true;
        this.dragStartX = x;
        dragStartMarkerPos = startMarkerPos;
        dragEndStartPos = endMarkerPos;
    }

    @Override
    public final void onMarkerMove(MarkerView marker, float x) {
        float f = x - this.dragStartX;
        if (marker == this.startMarker) {
            this.startMarkerPos = clampToWaveform((int) (this.dragStartMarkerPos + f));
            this.endMarkerPos = clampToWaveform((int) (f + this.dragEndStartPos));
        } else {
            this.endMarkerPos = clampToWaveform((int) (f + this.dragEndStartPos));
            if (this.endMarkerPos < this.startMarkerPos) {
                this.endMarkerPos = this.startMarkerPos;
            }
        }
        updateMarkers();
    }

    @Override
    public final void onMarkerUp(MarkerView marker) {
        this.dragging = false;
        if (marker == this.startMarker)
            scrollToStartMarker();
        else
            scrollToEndMarker();
    }

    @Override
    public final void onMarkerLeft(MarkerView marker, int step) {
        this.markerMoving = true;
        if (marker == this.startMarker) {
            int i = this.startMarkerPos;
            this.startMarkerPos = clampToWaveform(this.startMarkerPos - step);
            this.endMarkerPos = clampToWaveform(this.endMarkerPos - (i - this.startMarkerPos));
            scrollToStartMarker();
        }
        if (marker == this.endMarker) {
            if (this.endMarkerPos == this.startMarkerPos) {
                this.startMarkerPos = clampToWaveform(this.startMarkerPos - step);
                this.endMarkerPos = this.startMarkerPos;
            } else {
                this.endMarkerPos = clampToWaveform(this.endMarkerPos - step);
            }
            scrollToEndMarker();
        }
        updateMarkers();
    }

    @Override
    public final void onMarkerRight(MarkerView marker, int step) {
        this.markerMoving = true;
        if (marker == this.startMarker) {
            int i = this.startMarkerPos;
            this.startMarkerPos += step;
            if (this.startMarkerPos > this.maxPixel)
                this.startMarkerPos = this.maxPixel;
            this.endMarkerPos += this.startMarkerPos - i;
            if (this.endMarkerPos > this.maxPixel)
                this.endMarkerPos = this.maxPixel;
            scrollToStartMarker();
        }
        if (marker == this.endMarker) {
            this.endMarkerPos += step;
            if (this.endMarkerPos > this.maxPixel) {
                this.endMarkerPos = this.maxPixel;
            }
            scrollToEndMarker();
        }

        updateMarkers();
    }

    @Override
    public final void onInteractionEnd() {
        this.markerMoving = false;
        updateMarkers();
    }

    @Override
    public final void onMarkerTap(MarkerView marker) {
        this.markerMoving = false;
        if (marker == this.startMarker) {
            setScrollTarget(this.startMarkerPos - this.waveformWidth / 2);
        } else
            setScrollTarget(this.endMarkerPos - this.waveformWidth / 2);

        this.handler.postDelayed(new ScrollRunnable(this), 100L);
    }

    /**
     * Runs on every tick, layout pass and touch step. While playing, the player's position is
     * offset by playSeekBase, because a subset data source reports 0 at the clip start. Playback
     * pauses once the position reaches playEndMs.
     */
    final synchronized void updateMarkers() {
        int startX = 0;
        int endX = 0;

        if (isPlaying) {
            // The player's position plus playSeekBase gives song time; the view is then kept
            // centered on the playback cursor.
            int now = clipPlayer.getCurrentPosition() + playSeekBase;
            int pixelsNow = waveform.millisecsToPixels(now);
            waveform.setPlayback(pixelsNow);
            setScrollTarget(pixelsNow - waveformWidth / 2);
            if (now >= playEndMs) {
                pausePlayback();
            }
        }

        int j;
        int k;
        if (!this.dragging)
            if (this.scrollVelocity != 0) {
                // fling: move by the velocity and slow it down
                int i = this.scrollVelocity / 30;
                // Example: a velocity of 1000 moves the view 33 px on this call and drops to 920.
                // A velocity between -80 and 80 stops the fling.
                if (this.scrollVelocity > 80)
                    this.scrollVelocity -= 80;
                else if (this.scrollVelocity < -80)
                    this.scrollVelocity += 80;
                else
                    this.scrollVelocity = 0;

                this.scrollOffset = (i + this.scrollOffset);
                // Stops the fling where the view's center would pass maxPixel, or where the left
                // edge would go below 0.
                if (this.scrollOffset + this.waveformWidth / 2 > this.maxPixel) {
                    this.scrollOffset = (this.maxPixel - this.waveformWidth / 2);
                    this.scrollVelocity = 0;
                }
                if (this.scrollOffset < 0) {
                    this.scrollOffset = 0;
                    this.scrollVelocity = 0;
                }
                this.scrollTarget = this.scrollOffset;
            } else {
                // ease the scroll offset towards the target
                j = this.scrollTarget - this.scrollOffset;
                // Moves a tenth of the remaining distance, at least one pixel. From 55 px away the
                // step is 5; from 7 px away it is 1, so the offset always reaches the target.
                if (j > 10) {
                    k = j / 10;
                } else if (j > 0) {
                    k = 1;
                } else if (j < -10) {
                    k = j / 10;
                } else if (j < 0) {
                    k = -1;
                } else {
                    k = 0;
                }

                this.scrollOffset = (k + this.scrollOffset);
            }

        this.waveform.setParameters(this.startMarkerPos, this.endMarkerPos, this.scrollOffset);
        this.waveform.invalidate();

        startMarker.setContentDescription(this.getResources().getText(R.string.start_marker) + " " + formatTime(startMarkerPos));
        endMarker.setContentDescription(this.getResources().getText(R.string.end_marker) + " " + formatTime(endMarkerPos));

        // The start marker's x on screen is its pixel minus the scroll and its left offset. Once
        // the marker is wholly off the left edge it is made transparent and pinned at x 0.
        j = this.startMarkerPos - this.scrollOffset - this.startMarkerLeftOffset;
        if (j + startMarker.getWidth() < 0) {
            if (startMarkerVisible) {
                startMarker.setAlpha(0);
                startMarkerVisible = false;
            }
            j = 0;
        } else {
            // Showing it again is posted to the handler instead of done inline here.
            if (!startMarkerVisible)
                handler.postDelayed(new ShowStartMarkerRunnable(this), 0L);
            startX = j;
        }

        // The end marker is placed so its right side lines up with its position, shifted by
        // endMarkerLeftOffset; it hides once it lies wholly off the left edge.
        k = endMarkerPos - scrollOffset - endMarker.getWidth() + endMarkerLeftOffset;
        if (endMarker.getWidth() + k < 0) {
            if (endMarkerVisible) {
                endMarker.setAlpha(0);
                endMarkerVisible = false;
            }
        } else {
            if (!endMarkerVisible)
                handler.postDelayed(new ShowEndMarkerRunnable(this), 0L);
            endX = k;
        }


        AbsoluteLayout.LayoutParams startLayoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, startX, startMarkerTopOffset);

        this.startMarker.setLayoutParams(startLayoutParams);


        // The start marker sits near the top of the waveform, and the end marker sits
        // endMarkerBottomOffset above the waveform's bottom.
        final AbsoluteLayout.LayoutParams endLayoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, endX, waveform.getMeasuredHeight() - endMarker.getHeight() - endMarkerBottomOffset);

        this.endMarker.setLayoutParams(endLayoutParams);
    }

    private void updatePlayButton() {
        // The icon and accessibility text follow isPlaying, so call this after every change to
        // that flag.
        if (isPlaying) {
            playButton.setImageResource(R.drawable.pause);
            playButton.setContentDescription(getResources().getText(R.string.st_stop));
        } else {
            playButton.setImageResource(R.drawable.play);
            playButton.setContentDescription(getResources().getText(R.string.st_play));
        }
    }

    /**
     * Clamps to 0..maxPixel; while maxPixel is 0 every position becomes 0.
     */
    private int clampToWaveform(int pos) {
        if (pos < 0)
            pos = 0;
        else if (pos > this.maxPixel)
            pos = this.maxPixel;

        return pos;
    }

    private void scrollToStartMarker() {
        scrollTo(this.startMarkerPos - this.waveformWidth / 2);
    }

    private void scrollToEndMarker() {
        scrollTo(this.endMarkerPos - this.waveformWidth / 2);
    }

    /**
     * Sets the target and redraws at once; the view then reaches the target over later
     * updateMarkers calls.
     */
    private void scrollTo(int offset) {
        setScrollTarget(offset);
        updateMarkers();
    }

    /**
     * Ignored during a drag, so touch control wins. Otherwise the target is clamped so the view's
     * center stays within maxPixel and the left edge stays at 0 or more. For example, a width of
     * 400, a maxPixel of 1000 and a request of 900 give 800.
     */
    private void setScrollTarget(int offset) {
        if (!this.dragging) {
            this.scrollTarget = offset;
            if (this.scrollTarget + this.waveformWidth / 2 > this.maxPixel)
                this.scrollTarget = (this.maxPixel - this.waveformWidth / 2);

            if (this.scrollTarget < 0)
                this.scrollTarget = 0;
        }
    }

    /**
     * Seconds with two rounded decimals: 3.456 s gives "3.46", 3.07 s gives "3.07" through the
     * ".0" branch, and 2.998 s rounds j to 100 and carries into "3.00". The result is an empty
     * string until the waveform is initialized.
     */
    private String formatTime(int pos) {
        String str;
        if ((this.waveform != null) && (this.waveform.initialized)) {
            double d = this.waveform.pixelsToSeconds(pos);
            int i = (int) d;
            int j = (int) (100.0D * (d - i) + 0.5D);
            if (j >= 100) {
                i++;
                j -= 100;
                if (j < 10)
                    j *= 10;
            }

            if (j < 10) {
                str = i + ".0" + j;
            } else {
                str = i + "." + j;
            }
        } else {
            str = "";
        }
        return str;
    }

    final synchronized void pausePlayback() {
        // Pauses only a player that is actually playing. Setting the waveform cursor to -1 hides
        // it, and the flag and button are always reset.
        if ((this.clipPlayer != null) && (this.clipPlayer.isPlaying()))
            this.clipPlayer.pause();

        waveform.setPlayback(-1);
        isPlaying = false;
        updatePlayButton();
    }


    final synchronized void playFrom(int startPos) {
        // Acts as a toggle: a call while playing only pauses. Playback needs clipPlayer and a
        // start other than -1.
        if (isPlaying) {
            pausePlayback();
        }
        else if (clipPlayer != null && startPos != -1) {
            try {
                // The end depends on where playback starts. Before the start marker, it plays up
                // to the start marker. Past the end marker, it plays to the end of the waveform.
                // Otherwise it plays up to the end marker.
                playStartMs = waveform.pixelsToMillisecs(startPos);
                if (startPos < startMarkerPos)
                    playEndMs = waveform.pixelsToMillisecs(startMarkerPos);
                else if (startPos > endMarkerPos)
                    playEndMs = waveform.pixelsToMillisecs(maxPixel);
                else
                    playEndMs = waveform.pixelsToMillisecs(endMarkerPos);

                playSeekBase = 0;

                // Milliseconds go to seconds, then to waveform frames, then to byte offsets in the
                // sound file.
                int startFrame = waveform.secondsToFrames(0.001D * playStartMs);
                int endFrame = waveform.secondsToFrames(0.001D * playEndMs);
                int startOffset = soundFile.getFrameOffset(startFrame);
                int endOffset = soundFile.getFrameOffset(endFrame);

                // Subset playback hands the player only the byte range between the two frame
                // offsets. Player time 0 then equals playStartMs, so playSeekBase takes that
                // value and no seek is made. A negative offset skips this branch and keeps the
                // player's current source.
                if ((subsetPlaybackEnabled) && (startOffset >= 0) && (endOffset >= 0)) {
                    try {

                        clipPlayer.reset();
                        clipPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        FileInputStream subsetInputStream = new FileInputStream(tempFile.getAbsolutePath());
                        clipPlayer.setDataSource(subsetInputStream.getFD(), startOffset, endOffset - startOffset);
                        clipPlayer.prepare();
                        playSeekBase = playStartMs;
                    } catch (Exception e) {
                        System.out.println("Exception trying to play file subset");
                        // If the subset source fails, the player falls back to the whole file, and
                        // playSeekBase 0 makes it seek below.
                        clipPlayer.reset();
                        clipPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        clipPlayer.setDataSource(tempFile.getAbsolutePath());
                        clipPlayer.prepare();
                        playSeekBase = 0;
                    }
                }

                // A new completion listener is attached on each start.
                clipPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                isPlaying = true;

                // Only a whole-file source needs the explicit seek; a subset source already starts
                // at playStartMs.
                if (playSeekBase == 0)
                    clipPlayer.seekTo(playStartMs);

                clipPlayer.start();
                updateMarkers();
                updatePlayButton();
            } catch (Exception e) {
                // Any failure while setting up or starting the player shows the play_error dialog.
                showError(e, R.string.play_error);
            }
        }
    }

    /**
     * Logs the message and the full stack trace, sets RESULT_CANCELED, and shows a
     * dialog that can only be closed with its button.
     */
    private void showError(Exception e, int msgId ) {
        CharSequence excInfo = getResources().getText(msgId);


        Log.e("" ,"Error: " + excInfo);

        // The PrintWriter flushes automatically, so the stack trace is in the buffer before it is
        // logged.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintWriter ps = new PrintWriter(os, true);
        e.printStackTrace(ps);
        Log.e("" ,os.toString());

        CharSequence error = getResources().getText(R.string.alert_title_failure);
        setResult(RESULT_CANCELED, new Intent());

        new AlertDialog.Builder(this, R.style.Theme_MovieMaker_AlertDialog)
                .setTitle(error)
                .setMessage(excInfo)
                .setPositiveButton(R.string.alert_ok_button,new AlertOkListener(this)
                )
                .setCancelable(false)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_CANCELED when backing out.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        // With the flag set, clipPlayer is released after the superclass has handled Back.
        if (releasePlayerOnBack)
            clipPlayer.release();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any screen resumed while the main activity is closing finishes itself at once.
        if (ActMain.isClosing) {
            finish();
        }
        else
        {
            if (adView != null)
                adView.resume();

            // Clearing the flag here means a later play tap resumes the existing player instead of
            // rebuilding it.
            resumeFromPause=false;

            MyApplication.currentScreen = 6;
        }
    }

    @Override
    protected void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
        // Only a playing preview is paused; resumeFromPause makes the next play tap reload the
        // song.
        if (songPlayer != null && songPlayer.isPlaying()) {
            songPlayer.pause();
            isPlayingSong = false;
            playIcon.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            resumeFromPause = true;
        }
    }

    /**
     * Caps the index at the last song and makes it the selection. With reload true, the range bar
     * is reset to the song's full duration, any old player is stopped and released, and a new one
     * is prepared. With reload false, the call toggles play and pause of the preview. Each call
     * posts a tick 1 s later.
     */
    public final void selectSong(int index, boolean reload) {
        this.currentIndex = index;
        if (this.currentIndex > (this.songList.size() - 1))
            this.currentIndex = (this.songList.size() - 1);

        this.selectedSong = ((MusicTrack) this.songList.get(this.currentIndex));
        this.currentPath = this.selectedSong.path;
        this.songNameText.setText(this.selectedSong.title);
        if (reload) {
            this.resumeFromPause = false;
            this.rangeSeekBar.setRangeValues(0, Integer.parseInt(String.valueOf(this.selectedSong.duration)));
            this.rangeSeekBar.setSelectedMinValue(0);
            this.rangeSeekBar.setSelectedMaxValue(Integer.parseInt(String.valueOf(this.selectedSong.duration)));
            this.rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeChangeListener(this));

            if (this.songPlayer != null) {
                this.isPlayingSong = false;
                this.playIcon.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                this.songPlayer.stop();
                this.songPlayer.reset();
                this.songPlayer.release();
                this.songPlayer = null;
            }
        }

        // Toggle path: a playing preview is paused. With no player, a new one is built and seeked
        // to the range start. An existing paused player is restarted and seeked to the range
        // start.
        if (!reload) {
            if (isPlayingSong) {
                this.isPlayingSong = false;
                this.playIcon.clearAnimation();
                if (this.songPlayer != null) {
                    this.songPlayer.pause();
                    this.playIcon.setVisibility(View.VISIBLE);
                    this.playIcon.setImageResource(R.drawable.ic_media_play_dark);
                }
            } else {
                if (this.songPlayer == null) {
                    // Both ends are truncated to whole seconds, so a range of 500 to 1800 ms plays
                    // (0 and 1 s), while 1200 to 1900 ms gives equal seconds and shows the toast.
                    int start = Integer.parseInt("" + this.rangeSeekBar.getSelectedMinValue());
                    int end = Integer.parseInt("" + this.rangeSeekBar.getSelectedMaxValue());
                    int startSec = start / 1000;
                    int endSec = end / 1000;
                    if (endSec - startSec > 0) {
                        try {
                            this.playIcon.setImageResource(R.drawable.ic_media_pause_dark);
                            this.songPlayer = new MediaPlayer();
                            this.songPlayer.setDataSource(this.selectedSong.path);
                            this.songPlayer.prepare();
                            this.songPlayer.setOnPreparedListener(new SongPreparedListener(this));
                            // The range bar's minimum is already in milliseconds, which is what
                            // seekTo takes.
                            this.songPlayer.seekTo((Integer) this.rangeSeekBar.getSelectedMinValue());
                            this.isPlayingSong = true;
                        } catch (IOException ignored) {
                            // On a load failure the half-built player is released and the field
                            // cleared, so the next tap starts fresh.
                            this.songPlayer.release();
                            this.songPlayer = null;
                            this.playIcon.setImageResource(R.drawable.ic_media_play_dark);
                        }

                    } else {
                        Toast.makeText(this, "max > min, can't play", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    this.isPlayingSong = true;
                    this.playIcon.setImageResource(R.drawable.ic_media_pause_dark);
                    this.songPlayer.start();
                    this.songPlayer.seekTo((Integer) this.rangeSeekBar.getSelectedMinValue());
                }
            }
        } else {
            try {
                // Runs after the reload block above has released and cleared any previous player.
                this.songPlayer = new MediaPlayer();
                this.songPlayer.setDataSource(this.selectedSong.path);
                this.songPlayer.prepare();
                this.songPlayer.setOnPreparedListener(new ClipPreparedListener(this));
                this.playIcon.setImageResource(R.drawable.ic_media_pause_dark);
                this.isPlayingSong = true;
            } catch (IOException ignored) {
                this.songPlayer.release();
                this.songPlayer = null;
            }
        }

        // Defensive guard; onCreate normally creates the handler.
        if (this.handler == null) {
            this.handler = new Handler();
        }

        this.handler.postDelayed(new TickRunnable(this), 1000L);
    }

    /**
     * Accessors for helper classes that need the range bar or the preview player.
     */
    static RangeSeekBar getRangeSeekBar(ActEditSong activity) {
        return activity.rangeSeekBar;
    }

    static MediaPlayer getSongPlayer(ActEditSong activity) {
        return activity.songPlayer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_next:
                Log.e("alexr", "tsssssssssss");
                if (hasSongs()) {
                    // Next stops at the last song and Previous stops at the first; both reload so
                    // the range bar fits the new song.
                    if (currentIndex < (songList.size() - 1))
                        currentIndex++;

                    selectSong(currentIndex, true);
                }
                break;
            case R.id.iv_play:
                if (hasSongs()) {
                    // After onPause interrupted the preview, play rebuilds the player; otherwise
                    // it toggles the current one.
                    if (resumeFromPause)
                        selectSong(currentIndex, true);
                    else
                        selectSong(currentIndex, false);
                }
                break;
            case R.id.iv_previous:
                if (hasSongs()) {
                    if (currentIndex > 0)
                        currentIndex--;

                    selectSong(currentIndex, true);
                }
                break;
            case R.id.tv_add_music:
                // With no songs, the add button just closes the screen. FLAC paths are refused.
                // Otherwise any clip playback is paused and the range is exported as temp1.mp3.
                if (!hasSongs()) {
                    finish();
                } else if (!((MusicTrack) songList.get(currentIndex)).path.contains(".flac")) {
                        if (clipPlayer != null && clipPlayer.isPlaying()) {
                            clipPlayer.pause();
                        }


                        saveTrimmedSong("temp");


                } else {

                    Toast.makeText(getApplicationContext(), "not_support_this_file", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }



}
