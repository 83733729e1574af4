/*
 * Runs the slideshow preview screen. On creation it clears the shared frame list in MyApplication
 * and starts SerCreatorIma with the selected theme, which fills app.videoImages with frames while
 * this activity plays them back. The preview steps through those frames with advancePreview,
 * looping background music in a MediaPlayer. A seek bar maps its steps onto frame indices: each
 * group of 22 frames holds its first frame for MyApplication.holdFrames steps and shows the other
 * 21 once each. The playback position is shared through progressIndex, imageIndex and subIndex,
 * which are kept in sync by advancePreview, onProgressChanged and the reset paths. Saving deletes
 * and rewrites the optional frame overlay, starts SerVideoCre, opens ActPro and finishes this
 * screen.
 */
package com.gardavia.photoslide.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.video.player.core.VideoPlayer;
import com.videolib.libffmpeg.FileUtils;
import com.gardavia.photoslide.MyApplication;
import com.gardavia.photoslide.adapter.FrameAdapter;
import com.gardavia.photoslide.adapter.MusicAdapter;
import com.gardavia.photoslide.adapter.ThemeAdapter;
import com.gardavia.photoslide.model.ImageItem;
import com.gardavia.photoslide.model.MusicTrack;
import com.gardavia.photoslide.service.SerCreatorIma;
import com.gardavia.photoslide.service.SerVideoCre;
import com.gardavia.photoslide.util.AdsUtils;
import com.gardavia.photoslide.util.BitmapUtils;
import com.gardavia.photoslide.util.EventBus;
import com.gardavia.photoslide.util.PermissionUtils;
import com.gardavia.photoslide.util.SettingsHelper;
import com.gardavia.photoslide.view.ScaleCardLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import tarkib.video.maker.R;

/**
 * Static instance and alive let other classes reach the live preview and check whether it exists;
 * alive is set in onCreate and cleared in onDestroy.
 */
public class ActPre extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static ActPre instance;
    public static boolean alive = false;
    /**
     * Output file name chosen in saveVideo, always ending in ".mp4"; set before SerVideoCre is
     * started.
     */
    public static String outputName;
    private Context context;
    public MyApplication app;
    private RecyclerView themeList;
    private ThemeAdapter themeAdapter;
    /**
     * Request code for the theme picker result handled in onActivityResult; 101 is checked there
     * as a literal for the music result.
     */
    private final int requestThemes = 103;
    private final int requestImages = 102;
    private final int requestFrame = 104;
    LayoutInflater inflater;
    ImageView previewImage;
    ImageView adImage;
    Float[] speeds = {1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f};
    /**
     * Main-thread handler; frameTicker is a Runnable posted on it, which is why saveVideo can
     * cancel it with removeCallbacks.
     */
    public Handler handler = new Handler();
    View playPauseButton;
    public View loaderView;
    SettingsHelper helper;
    InterstitialAd interstitialAd;
    InterstitialAd giftAd;
    int spare;
    /**
     * True only while the user's finger is on the seek bar; it stops advancePreview from
     * overwriting the dragged position and turns on seeking in onProgressChanged.
     */
    boolean seeking = false;
    private AdView adView;
    private AdsUtils adsUtils;
    MediaPlayer mediaPlayer;
    public FrameTicker frameTicker = new FrameTicker(this);
    /**
     * Default of two seconds, replaced in onCreate by the value held in MyApplication.
     */
    float secondsPerImage = 2.0F;
    public boolean playing = false;
    SeekBar playSeekBar;
    boolean hasAudio = false;
    /**
     * imageIndex is the position in app.videoImages of the next frame to show, and subIndex counts
     * how many times a held frame has been repeated.
     */
    int imageIndex = 0;
    int subIndex = 0;
    /**
     * Same list as app.selectedImages; its size drives the seek bar maximum and the end time.
     */
    ArrayList images;
    public MediaPlayer audioPlayer = null;
    public VideoPlayer videoPlayer = null;
    private Toolbar toolbar;

    private CardView frameCard;
    private CardView effectCard;
    ScaleCardLayout scaleCardLayout;
    private LinearLayout imageMusicPanel;
    private LinearLayout setTimePanel;
    private RecyclerView frameList;
    private FrameAdapter frameAdapter;
    private ImageView frameView;
    /**
     * Resource id of the chosen overlay frame; setFrameRes uses -1 to mean no frame, and saveVideo
     * writes an overlay file only when it is not -1.
     */
    int frameRes;
    private ImageView addImageIcon;
    private ImageView editImageIcon;
    private ImageView timeIcon;
    private ImageView frameIcon;
    private ImageView editImageButton;
    private ImageView editMusicButton;
    private View line1, line2, line3, line4;
    private LinearLayout effectPanel;
    private LinearLayout timePanel;
    private LinearLayout framePanel;
    private LinearLayout imageMusicPanel2;
    private LinearLayout textEffectPanel;
    private LinearLayout textEditPanel;
    private LinearLayout textTimePanel;
    private LinearLayout textFramePanel;

    private MusicAdapter musicAdapter;
    private RecyclerView durationList;
    ArrayList extraItems = new ArrayList();
    /**
     * Seek bar step reached by playback; advancePreview raises it by one per step and
     * onProgressChanged overwrites it when the bar moves.
     */
    int progressIndex = 0;
    TextView timeText;
    TextView endTimeText;
    int lastPosition = 0;

    /**
     * Handles a confirmed save. If a frame is chosen, it deletes FileUtils.frameFile and writes a
     * fresh PNG scaled to the video size there. Any failure is swallowed, so the save goes ahead
     * without an overlay. It then stops playback and starts SerVideoCre. Next it opens ActPro with
     * the trimmed name as EXTRA_TEXT and finishes this activity.
     */
    static void saveVideo(ActPre pre, EditText nameInput) {
        if (pre.frameRes != -1) {
            Log.d("wtfff", "ssss");
            // The old overlay is removed first, so a failed decode or write leaves no stale frame
            // from an earlier run.
            FileUtils.deleteFile(FileUtils.frameFile);
            try {
                Bitmap bitmap = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(pre.getResources(),
                        pre.frameRes), MyApplication.videoWidth, MyApplication.videoHeight);
                FileOutputStream stream = new FileOutputStream(FileUtils.frameFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();
                // Recycling right after compress frees the full-size native pixels, since the
                // bitmap is not used again.
                bitmap.recycle();
                System.gc();
            } catch (Exception e) {
            }
        }
        pre.sendBroadcast(new Intent("update_delete"));
        EventBus.getInstance().post("STOP", false);
        // Cancels any pending tick so no further preview frames are drawn while the activity is
        // finishing.
        pre.handler.removeCallbacks(pre.frameTicker);
        // An empty or all-blank input still yields ".mp4" here, because only the suffix remains
        // after trim.
        outputName = nameInput.getText().toString().trim() + ".mp4";
        pre.startService(new Intent(pre, SerVideoCre.class));
        Intent intent = new Intent(pre.app, ActPro.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, nameInput.getText().toString().trim());
        pre.startActivity(intent);
        pre.finish();
    }

    /**
     * Pauses music only when a player exists and is playing, so it can be called repeatedly or
     * before music is loaded.
     */
    static void pauseMusic(ActPre pre) {
        if (pre.mediaPlayer != null && pre.mediaPlayer.isPlaying()) {
            pre.mediaPlayer.pause();
        }
    }

    /**
     * Restarts music only once the loader is hidden, so audio does not run ahead while the first
     * frames are still being generated.
     */
    static void resumeMusic(ActPre pre) {
        if (pre.loaderView.getVisibility() != View.VISIBLE && pre.mediaPlayer != null && !pre.mediaPlayer.isPlaying()) {
            pre.mediaPlayer.start();
        }
    }

    /**
     * Starts video creation from the videoName field, which must be non-null here. The name gets
     * ".mp4" added unless it already ends with it, so "trip" becomes "trip.mp4". It clears the
     * storage-audio flag and opens ActPro in a cleared task before finishing.
     */
    static void createVideo(ActPre pre) {
        Intent intent = new Intent(pre, SerVideoCre.class);
        if (!pre.videoName.endsWith(".mp4")) {
            pre.videoName = pre.videoName + ".mp4";
        }
        pre.app.isFromSdCardAudio = false;
        intent.putExtra("VideoName", pre.videoName);
        pre.startService(intent);
        Intent progressIntent = new Intent(pre.app, ActPro.class);
        progressIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        pre.startActivity(progressIntent);
        pre.finish();
    }

    /**
     * Requests a fresh interstitial with a default AdRequest; the ad listeners decide when it is
     * shown.
     */
    static void loadInterstitialAd(ActPre pre) {
        pre.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows one preview step. At the seek bar maximum it rewinds all three indices and stops the
     * ticker. Otherwise it loads the frame at imageIndex, capped at the last generated frame. It
     * then advances the hold counters and updates the seek bar and time labels. It only advances
     * while progress is below the secondary progress, which marks how far frame generation has
     * reached, so playback waits for SerCreatorIma instead of running past it. Any exception is
     * printed and the step is skipped.
     */
    final void advancePreview() {
        try {
            // Re-fetched on each step so loads are tied to this activity's lifecycle.
            imageLoader = Glide.with(this);

            if (progressIndex >= playSeekBar.getMax()) {
                progressIndex = 0;
                subIndex = 0;
                imageIndex = 0;
                // Clearing the path along with the indices makes the next pass start from frame 0.
                currentImagePath = null;
                frameTicker.stop();
                timeText.setText(String.format("%02d:%02d", 0, 0));
            } else {

                // The first step after a rewind or start keeps the loader up; from step 1 onward
                // it is hidden and music is started, which also unlocks resumeMusic.
                if (progressIndex > 0 && loaderView.getVisibility() == View.VISIBLE) {
                    loaderView.setVisibility(View.GONE);
                    if (mediaPlayer != null) {
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                        }
                    }
                }
                int count = app.videoImages.size();

                // every 22 generated frames cover holdFrames + 21 seek bar steps
                int groups = count / 22 * (MyApplication.holdFrames + 21);
                // Converts generated frames into reachable steps. With holdFrames 10 and 30
                // frames: 30/22 = 1 full group gives 31 steps, plus 30%22 = 8 steps, plus 10, for
                // 49. Integer division happens before the multiply, so partial groups count only
                // their remainder.
                int totalSecondaries = count % 22 + groups + MyApplication.holdFrames;
                playSeekBar.setSecondaryProgress(totalSecondaries);

                if (playSeekBar.getProgress() < playSeekBar.getSecondaryProgress()) {
                    if (imageIndex > app.videoImages.size() - 1) {
                        currentImagePath = (String) app.videoImages.get(app.videoImages.size() - 1);

                        // A signature built from the current time gives each load a new Glide
                        // cache key, so a frame file rewritten at the same path is reloaded rather
                        // than served from the memory cache.
                        imageLoader.load(currentImagePath).signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(new PreviewImageTarget(this));
                    } else {
                        currentImagePath = (String) app.videoImages.get(imageIndex);

                        imageLoader.load(currentImagePath).signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(new PreviewImageTarget(this));
                    }
                    // The first frame of each 22-frame group is shown holdFrames times: subIndex
                    // counts 0 to holdFrames-1 before imageIndex moves on. Every other frame
                    // advances after one step. With holdFrames 10, frame 0 fills steps 0–9, frames
                    // 1–21 fill steps 10–30, and frame 22 starts at step 31.
                    if (imageIndex % 22 == 0) {
                        if (subIndex < MyApplication.holdFrames - 1) {
                            subIndex++;
                        } else {
                            subIndex = 0;
                            imageIndex++;
                        }
                    } else {
                        subIndex = 0;
                        imageIndex++;
                    }
                    progressIndex++;
                    if (!seeking)
                        playSeekBar.setProgress(progressIndex);
                    // Elapsed seconds are step count times frameDuration, cast down to whole
                    // seconds before the mm:ss split.
                    int songTime = (int) (progressIndex * MyApplication.frameDuration);
                    timeText.setText(String.format("%02d:%02d", songTime / 60, songTime % 60));

                    // End time is images times secondsPerImage minus 21 frameDuration units. For
                    // example, 5 images at 2 seconds and frameDuration 0.05 gives 10 - 1.05, which
                    // truncates to 8 seconds, shown as 00:08.
                    int totalVideoDuration = (int) (images.size() * secondsPerImage - MyApplication.frameDuration * 21.0F);
                    endTimeText.setText(String.format("%02d:%02d", totalVideoDuration / 60, totalVideoDuration % 60));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static ActPre getInstance() {
        return instance;
    }

    /**
     * Replaces the music player from app.musicData, marking the track as current again. With no
     * track it falls back to temp.mp3 in FileUtils.tempDir and records that path as the music
     * data. Either way the old player is released first, and the new one loops; a null from
     * MediaPlayer.create leaves mediaPlayer null.
     */
    final void loadMusicTrack() {
        MusicTrack track = app.musicData;
        if (track != null) {
            app.setMusicData(track);
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(this, Uri.parse(track.trackData));
            if (mediaPlayer != null)
                try {
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        } else {
            MusicTrack music = new MusicTrack();
            File outputTemp = new File(FileUtils.tempDir, "temp.mp3");
            Uri path = Uri.fromFile(outputTemp);
            music.trackData = outputTemp.getAbsolutePath();
            app.setMusicData(music);

            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(this, path);
            if (mediaPlayer != null)
                try {
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                } catch (IllegalStateException e) {
                } catch (IOException e) {
                }
        }

    }

    /**
     * Like loadMusicTrack with a track present, but it leaves app.musicData untouched and does
     * nothing when no track is set.
     */
    final void reloadMusicTrack() {
        MusicTrack track = app.musicData;
        if (track != null) {
            if (mediaPlayer != null)
                mediaPlayer.release();

            mediaPlayer = MediaPlayer.create(this, Uri.parse(track.trackData));
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
                try {
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Results other than RESULT_OK are ignored. A music result rewinds playback and reloads the
     * player. It also shows the track name and restarts the ticker from the beginning. A theme
     * result discards the generated frames and regenerates them with the new theme, then rebuilds
     * the seek bar range and end time.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            app.needsRefresh = false;
            if (requestCode == 101) {
                progressIndex = 0;
                subIndex = 0;
                imageIndex = 0;
                app.isFromSdCardAudio = true;
                reloadMusicTrack();

                MusicTrack track = app.musicData;
                if (track != null) {
                    String name = track.trackName;
                    musicNameText.setText(name);
                }

                frameTicker.stop();
                // Stop then play restarts the ticker cleanly even if it was already running.
                frameTicker.play();


            } else if (requestCode == requestThemes) {
                progressIndex = 0;
                subIndex = 0;
                imageIndex = 0;

                MyApplication.isEditImages = false;
                app.videoImages.clear();
                // Removes the frame cap before regeneration so the new theme run is not limited by
                // an earlier value.
                app.frameLimit = Integer.MAX_VALUE;
                // STOP is posted on the EventBus before a new SerCreatorIma run is started.
                EventBus.getInstance().post("STOP", false);
                Intent intent = new Intent(getApplicationContext(), SerCreatorIma.class);
                intent.putExtra("selected_theme", app.getSelectedTheme());
                startService(intent);

                playSeekBar.setProgress(progressIndex);
                images = app.selectedImages;
                int totalVideoDuration = (int) (images.size() * secondsPerImage - MyApplication.frameDuration * 21.0F);
                // Same formula as in onCreate: (n-1) groups of holdFrames+21 steps plus holdFrames
                // for the last image. With 3 images and holdFrames 10 that is 2*31+10 = 72.
                int progressMax = (app.selectedImages.size() - 1) * (MyApplication.holdFrames + 21) + MyApplication.holdFrames;
                playSeekBar.setMax(progressMax);


                endTimeText.setText(String.format("%02d:%02d", totalVideoDuration / 60, totalVideoDuration % 60));

            }
        }
    }

    /**
     * Back never leaves directly; it asks for confirmation, and ExitConfirmListener handles the
     * confirm.
     */
    @Override
    public void onBackPressed() {
        String approve = getString(R.string.confirm);
        new AlertDialog.Builder(this, R.style.Theme_MovieMaker_AlertDialog)
                .setTitle(R.string.app_name)
                .setMessage(R.string.are_you_sure_your_video_is_not_prepared_yet_)
                .setPositiveButton(approve, new ExitConfirmListener(this))
                .setNegativeButton(R.string.stay_here, null)
                .create().show();
    }

    String currentImagePath = null;
    TextView musicNameText;
    private TextView imageCountText;
    public RequestManager imageLoader;

    /**
     * The four tab icons each show their panel, hide the other three, and switch each icon,
     * underline and label between selected and normal. Each does nothing if its panel is already
     * visible. The edit-image and edit-music buttons leave the tabs alone. Every other registered
     * view, such as video_clicker and the panels set up in onCreate, toggles play and pause.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.imgEditSetTime:
                if (setTimePanel.getVisibility() != View.VISIBLE) {
                    setTimePanel.setVisibility(View.VISIBLE);
                    frameCard.setVisibility(View.GONE);
                    effectCard.setVisibility(View.GONE);
                    imageMusicPanel.setVisibility(View.GONE);
                    addImageIcon.setImageResource(R.drawable.icon_edit_effect_nomal);
                    editImageIcon.setImageResource(R.drawable.icon_edit_frame_music_nomal);
                    timeIcon.setImageResource(R.drawable.icon_time);
                    frameIcon.setImageResource(R.drawable.icon_edit_frame_nomal);
                    line2.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    line3.setVisibility(View.VISIBLE);
                    line4.setVisibility(View.GONE);
                    textEffectPanel.setVisibility(View.GONE);
                    textEditPanel.setVisibility(View.GONE);
                    textTimePanel.setVisibility(View.VISIBLE);
                    textFramePanel.setVisibility(View.GONE);
                }
                break;
            case R.id.imgEditImage:
                if (imageMusicPanel.getVisibility() != View.VISIBLE) {
                    MusicTrack track = app.musicData;
                    // Refreshes the music name each time the tab opens, since a track may have
                    // changed since the last view.
                    if (null != track) {
                        String name = track.trackName;
                        musicNameText.setText(name);
                    }
                    imageMusicPanel.setVisibility(View.VISIBLE);
                    effectCard.setVisibility(View.GONE);
                    frameCard.setVisibility(View.GONE);
                    setTimePanel.setVisibility(View.GONE);
                    addImageIcon.setImageResource(R.drawable.icon_edit_effect_nomal);
                    editImageIcon.setImageResource(R.drawable.icon_edit_frame_music);
                    timeIcon.setImageResource(R.drawable.icon_time_nomal);
                    frameIcon.setImageResource(R.drawable.icon_edit_frame_nomal);
                    line2.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.GONE);
                    line3.setVisibility(View.GONE);
                    line4.setVisibility(View.GONE);
                    textEffectPanel.setVisibility(View.GONE);
                    textEditPanel.setVisibility(View.VISIBLE);
                    textTimePanel.setVisibility(View.GONE);
                    textFramePanel.setVisibility(View.GONE);
                }
                break;
            case R.id.imgSetFrame:
                if (frameCard.getVisibility() != View.VISIBLE) {
                    frameCard.setVisibility(View.VISIBLE);
                    effectCard.setVisibility(View.GONE);
                    imageMusicPanel.setVisibility(View.GONE);
                    setTimePanel.setVisibility(View.GONE);
                    addImageIcon.setImageResource(R.drawable.icon_edit_effect_nomal);
                    editImageIcon.setImageResource(R.drawable.icon_edit_frame_music_nomal);
                    timeIcon.setImageResource(R.drawable.icon_time_nomal);
                    frameIcon.setImageResource(R.drawable.icon_edit_frame);
                    line2.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    line3.setVisibility(View.GONE);
                    line4.setVisibility(View.VISIBLE);
                    textEffectPanel.setVisibility(View.GONE);
                    textEditPanel.setVisibility(View.GONE);
                    textTimePanel.setVisibility(View.GONE);
                    textFramePanel.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imgEditAddImage:
                if (effectCard.getVisibility() != View.VISIBLE) {
                    effectCard.setVisibility(View.VISIBLE);
                    frameCard.setVisibility(View.GONE);
                    imageMusicPanel.setVisibility(View.GONE);
                    setTimePanel.setVisibility(View.GONE);
                    addImageIcon.setImageResource(R.drawable.icon_edit_effect);
                    editImageIcon.setImageResource(R.drawable.icon_edit_frame_music_nomal);
                    timeIcon.setImageResource(R.drawable.icon_time_nomal);
                    frameIcon.setImageResource(R.drawable.icon_edit_frame_nomal);
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.GONE);
                    line3.setVisibility(View.GONE);
                    line4.setVisibility(View.GONE);
                    textEffectPanel.setVisibility(View.VISIBLE);
                    textEditPanel.setVisibility(View.GONE);
                    textTimePanel.setVisibility(View.GONE);
                    textFramePanel.setVisibility(View.GONE);
                }
                break;

            // Drops the generated frames, flags image editing, and removes notification 1001
            // before finishing, returning to whatever started this screen.
            case R.id.img_edit_image:
                app.videoImages.clear();
                MyApplication.isEditImages = true;
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(1001);
                finish();
                break;
            case R.id.img_edit_music:
                // Playback stops while the music dialog is open; MusicDialogDismissListener
                // handles what happens when it closes.
                frameTicker.stop();
                final AlertDialog.Builder builder = new AlertDialog.Builder(ActPre.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.list_music, null);


                // Clears the previous choice so the dialog starts with nothing selected.
                app.selectedMusic = null;
                builder.setView(dialogView);
                musicAdapter = new MusicAdapter(this);
                LinearLayoutManager llm =
                        new LinearLayoutManager(this);
                llm.setOrientation(LinearLayoutManager.VERTICAL);

                RecyclerView musicList = (RecyclerView) dialogView.findViewById(R.id.rcv_music_default);
                musicList.setLayoutManager(llm);
                musicList.setHasFixedSize(true);
                musicList.setAdapter(musicAdapter);

                TextView okButton = (TextView) dialogView.findViewById(R.id.btn_ok);
                TextView cancelButton = (TextView) dialogView.findViewById(R.id.btn_cancel);
                CardView cutMusicCard = (CardView) dialogView.findViewById(R.id.ca_cut_music);
                final AlertDialog dialog = builder.create();
                okButton.setOnClickListener(new MusicOkListener(this, dialog));
                cancelButton.setOnClickListener(new MusicCancelListener(this, dialog));
                cutMusicCard.setOnClickListener(new CutMusicListener(this, dialog));
                dialog.setOnDismissListener(new MusicDialogDismissListener(this));
                dialog.show();
                Drawable divider = ContextCompat.getDrawable(getApplicationContext(), R.drawable.item_decorator);
                musicList.addItemDecoration(new MusicListDivider(this, divider));
                break;
            default:
                // Toggles on frameTicker.paused, so a tap during playback pauses and a second tap
                // resumes.
                if (frameTicker.paused)
                    frameTicker.play();
                else frameTicker.pause();
                break;
        }
    }

    /**
     * Stops, resets and releases the secondary audio player, then nulls it so later calls do
     * nothing.
     */
    public final void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.reset();
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /**
     * Frame generation is started before the permission check, so it begins even when the screen
     * then leaves for ActMain. In that case the method returns before any view is found and every
     * view field stays null. An empty selection also opens ActMain, but setup continues.
     */
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        alive = true;
        context = this;
        setContentView(R.layout.pre_act);

        adView = (AdView) findViewById(R.id.adView);
        adsUtils = new AdsUtils(this);
        adsUtils.loadBannerAd(adView);


        app = MyApplication.getInstance();
        // Sends the local default to MyApplication before generation starts; it is read back a few
        // lines later as the current value.
        app.setSecondsPerImage(secondsPerImage);

        app.videoImages.clear();
        MyApplication.isEditImages = false;
        EventBus.getInstance().post("STOP", false);
        Intent intent = new Intent(getApplicationContext(), SerCreatorIma.class);
        intent.putExtra("selected_theme", app.getSelectedTheme());
        startService(intent);

        // Posts MUSIC with 0 on the EventBus right after the creator service starts.
        EventBus.getInstance().post("MUSIC", 0);
        // Keeps the screen on for the whole preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!PermissionUtils.hasPermissions(this)) {
            Intent mainAct = new Intent(this, ActMain.class);
            mainAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainAct);
            return;
        }

        scaleCardLayout = (ScaleCardLayout) findViewById(R.id.scaleCard);
        loaderView = findViewById(R.id.flLoader);

        previewImage = (ImageView) findViewById(R.id.previewImageView1);
        frameView = (ImageView) findViewById(R.id.ivFrame);
        playSeekBar = (SeekBar) findViewById(R.id.sbPlayTime);
        endTimeText = (TextView) findViewById(R.id.tvEndTime);
        timeText = (TextView) findViewById(R.id.tvTime);
        playPauseButton = findViewById(R.id.ivPlayPause);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        themeList = (RecyclerView) findViewById(R.id.rvThemes);
        durationList = (RecyclerView) findViewById(R.id.rvDuration);
        frameList = (RecyclerView) findViewById(R.id.rvFrame);
        frameCard = (CardView) findViewById(R.id.cardViewFrame);
        effectCard = (CardView) findViewById(R.id.cardEffect);

        addImageIcon = (ImageView) findViewById(R.id.imgEditAddImage);
        editImageIcon = (ImageView) findViewById(R.id.imgEditImage);
        timeIcon = (ImageView) findViewById(R.id.imgEditSetTime);
        frameIcon = (ImageView) findViewById(R.id.imgSetFrame);


        imageMusicPanel = (LinearLayout) findViewById(R.id.li_image_music);
        editImageButton = (ImageView) findViewById(R.id.img_edit_image);
        editMusicButton = (ImageView) findViewById(R.id.img_edit_music);
        setTimePanel = (LinearLayout) findViewById(R.id.li_set_time);
        line1 = findViewById(R.id.vi_line1);
        line2 = findViewById(R.id.vi_line2);
        line3 = findViewById(R.id.vi_line3);
        line4 = findViewById(R.id.vi_line4);
        effectPanel = (LinearLayout) findViewById(R.id.li_Effect);
        imageMusicPanel2 = (LinearLayout) findViewById(R.id.li_ImageMusic);
        timePanel = (LinearLayout) findViewById(R.id.li_Time);
        framePanel = (LinearLayout) findViewById(R.id.li_Frame);
        textEffectPanel = (LinearLayout) findViewById(R.id.li_texteffect);
        textEditPanel = (LinearLayout) findViewById(R.id.li_textedit);
        textTimePanel = (LinearLayout) findViewById(R.id.li_texttime);
        textFramePanel = (LinearLayout) findViewById(R.id.li_textframe);

        imageCountText = (TextView) findViewById(R.id.txt_image);
        String maxImg = String.valueOf(app.selectedImages.size());
        imageCountText.setText("( " + maxImg + " )");


        musicNameText = (TextView) findViewById(R.id.txt_music);


        // The effect tab starts selected, matching the state onClick sets for imgEditAddImage.
        line1.setVisibility(View.VISIBLE);
        textEffectPanel.setVisibility(View.VISIBLE);
        addImageIcon.setImageResource(R.drawable.icon_edit_effect);


        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        getDelegate().getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(getString(R.string.st_preview));


        helper = SettingsHelper.getInstance(this);
        instance = this;


        secondsPerImage = app.secondsPerImage;

        this.inflater = LayoutInflater.from(this);
        imageLoader = Glide.with(this);
        app = MyApplication.getInstance();


        images = app.selectedImages;
        // Seek bar maximum for n images; see onActivityResult for a worked example.
        int progressMax = (images.size() - 1) * (MyApplication.holdFrames + 21) + MyApplication.holdFrames;
        playSeekBar.setMax(progressMax);
        int totalVideoDuration = (int) (images.size() * secondsPerImage - MyApplication.frameDuration * 21.0F);
        endTimeText.setText(String.format("%02d:%02d", totalVideoDuration / 60, totalVideoDuration % 60));

        themeAdapter = new ThemeAdapter(this);
        GridLayoutManager themelayoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);
        GridLayoutManager framelayoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);
        themeList.setLayoutManager(themelayoutManager);
        themeList.setItemAnimator(new DefaultItemAnimator());
        themeList.setAdapter(themeAdapter);

        frameAdapter = new FrameAdapter(this);
        frameList.setLayoutManager(framelayoutManager);
        frameList.setItemAnimator(new DefaultItemAnimator());
        frameList.setAdapter(frameAdapter);


        durationList.setHasFixedSize(true);
        durationList.setLayoutManager(new LinearLayoutManager(this));
        durationList.setAdapter(new DurationAdapter(this));

        if (app.selectedImages.size() == 0) {
            Intent backintent = new Intent(this, ActMain.class);
            backintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(backintent);
        }

        // Shows the first selected photo until generated frames arrive.
        if (app.selectedImages.size() > 0)
            imageLoader.load(((ImageItem) app.selectedImages.get(0)).imagePath).into(previewImage);
        setupThemeMusic();


        findViewById(R.id.video_clicker).setOnClickListener(this);
        playSeekBar.setOnSeekBarChangeListener(this);


        addImageIcon.setOnClickListener(this);
        editImageIcon.setOnClickListener(this);
        timeIcon.setOnClickListener(this);
        frameIcon.setOnClickListener(this);


        imageMusicPanel.setOnClickListener(this);
        editImageButton.setOnClickListener(this);
        editMusicButton.setOnClickListener(this);
        setTimePanel.setOnClickListener(this);
        effectPanel.setOnClickListener(this);
        imageMusicPanel2.setOnClickListener(this);
        timePanel.setOnClickListener(this);
        framePanel.setOnClickListener(this);

        adImage = (ImageView) findViewById(R.id.img_ads);

        adImage.setOnClickListener(new GiftAdClickListener(this));

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new FullAdListener(this));


        adImage.setVisibility(View.GONE);

        giftAd = AdsUtils.createInterstitial(context, getString(R.string.full_gift_preview));
        giftAd.setAdListener(new GiftAdListener(this));

        // Sets the shared ad counter to 5; onResume sets it again on each return.
        MyApplication.adCounter = 5;
    }

    /**
     * Pausing the ticker here stops the preview while the activity is in the background.
     */
    @Override
    protected void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
        frameTicker.pause();
    }

    /**
     * Rebuilds the frame indices from a seek bar step, undoing the layout advancePreview walks
     * forward. With holdFrames 10 and step 45, the group is 45/31 = 1, so imageIndex is 22 and the
     * remainder is 14. Because 14 is at least holdFrames, imageIndex becomes 14-10+23 = 27 with
     * subIndex 0. A remainder below holdFrames keeps imageIndex on the held frame and sets
     * subIndex to it.
     */
    @Override
    public void onProgressChanged(android.widget.SeekBar seekBar, int i, boolean fromUser) {
        progressIndex = i;
        imageIndex = progressIndex / (MyApplication.holdFrames + 21) * 22;
        int r = progressIndex % (MyApplication.holdFrames + 21);

        if (r < MyApplication.holdFrames) {
            subIndex = r;
        } else {
            int nextIndex = imageIndex + 1;

            imageIndex = r - MyApplication.holdFrames + nextIndex;
            subIndex = 0;
        }
        if (seeking) {
            // While dragging, the thumb is clamped to the secondary progress so it cannot pass
            // ungenerated frames.
            seekBar.setProgress(Math.min(i, seekBar.getSecondaryProgress()));
            advancePreview();

            if (mediaPlayer != null) try {
                // Music position is step times frameDuration in milliseconds, wrapped by track
                // length. With frameDuration 0.05, step 45 gives 2250 ms; the int compound
                // assignment truncates the float product.
                int ms = progressIndex * 1000;
                ms *= MyApplication.frameDuration;
                ms %= mediaPlayer.getDuration();

                mediaPlayer.seekTo(ms);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
        seeking = true;
    }


    @Override
    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
        seeking = false;
    }

    @Override
    protected void onResume() {


        // If ActMain is closing, this screen finishes too. Otherwise, a return from ActEditSong
        // with storage audio rewinds and loads that track, then starts playback. The flag is
        // cleared afterward so this runs once per return.
        super.onResume();
        if (ActMain.isClosing) {
            finish();
        } else {
            if (adView != null)
                adView.resume();
            if (ActEditSong.isFromSdCard) {
                app.isFromSdCardAudio = true;
                progressIndex = 0;
                subIndex = 0;
                imageIndex = 0;
                loadMusicTrack();
                frameTicker.play();
                ActEditSong.isFromSdCard = false;

            }

            MyApplication.adCounter = 5;
        }

    }

    /**
     * Sets or clears the overlay frame. A value of -1 removes the image; any other id is decoded
     * and scaled to the video size. Both frameRes and app.frameResId are updated, so saveVideo
     * sees the choice.
     */
    public final void setFrameRes(int res) {
        frameRes = res;
        if (res == -1) {
            frameView.setImageDrawable(null);
        } else {
            frameView.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), res), MyApplication.videoWidth, MyApplication.videoHeight, false));
        }
        app.frameResId = res;
    }

    /**
     * Relabels the save item as NEXT; applyMenuStyle is called once per submenu item and once per
     * top-level item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_save, menu);
        MenuItem item = menu.findItem(R.id.item_save);
        item.setTitle("NEXT");
        for (int i = 0; i < menu.size(); i++) {
            SubMenu submenu = menu.getItem(i).getSubMenu();
            if (submenu != null && submenu.size() > 0) {
                for (int j = 0; j < submenu.size(); j++) {
                    PermissionUtils.applyMenuStyle();
                }
            }
            PermissionUtils.applyMenuStyle();
        }
        return true;
    }

    /**
     * Home opens the exit dialog. Save first checks free space on the data partition and shows a
     * low-storage dialog instead of the name prompt. The prompt pauses playback and pre-fills
     * "Video_name_" with the current time, selected so typing replaces it. The result from super
     * is always returned.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.item_save) {
            final StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
            // Integer division means the low-storage branch is taken only when fewer than 10100
            // bytes are free.
            if (bytesAvailable / 100L <= 100L) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
                builder.setTitle(getString(R.string.low_storage_alert));
                builder.setMessage(getString(R.string.low_storage_alert_disc));
                builder.setPositiveButton(R.string.go_to_settings, new OpenSettingsListener(this));
                builder.setNegativeButton(R.string.st_cancel, new LowStorageCancelListener(this));
                builder.show();

            } else {
                frameTicker.pause();

                String save = getString(android.R.string.yes);
                String cancel = getString(android.R.string.cancel);
                AlertDialog.Builder builder = new AlertDialog.Builder(this,
                        R.style.Theme_MovieMaker_AlertDialog);
                final EditText input = new EditText(this);
                input.setHint(R.string.enter_video_name);
                input.setTextColor(ContextCompat.getColor(this, R.color.black));
                builder.setTitle(R.string.enter_video_name);
                builder.setView(input);
                builder.setPositiveButton(save, new SaveVideoListener(this, input));
                builder.setNegativeButton(cancel, new SaveCancelListener(this));
                final AlertDialog dialog = builder.create();
                dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimationForVideoTitleDailog;
                final DateFormat pattern;

                long dateMilli = System.currentTimeMillis();
                pattern = new SimpleDateFormat("MM_dd_yyyy_HH_mm", Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateMilli);
                final String dates = pattern.format(calendar.getTime());
                input.setText("Video" + "_name_" + dates);
                input.selectAll();
                input.requestFocus();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Releases the music player and nulls it so nothing touches a released player, then clears
     * alive.
     */
    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroy();
        alive = false;
    }

    /**
     * Name used by createVideo; it must be set before that call.
     */
    String videoName;

    /**
     * When the audio came from storage, a player is prepared from the track path and the track is
     * stored again in MyApplication. Any failure there is ignored, and ThemeMusicUiRunnable is
     * still run on the UI thread. Otherwise a ThemeMusicThread is started, so that work runs off
     * the UI thread.
     */
    public final void setupThemeMusic() {

        if (app.isFromSdCardAudio) {

            try {
                MusicTrack track = app.musicData;
                // This local player shadows the mediaPlayer field and is not assigned to it.
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(track.trackData);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();

                mediaPlayer.setOnPreparedListener(new MusicPreparedListener(this, track));

                app.setMusicData(track);
            } catch (Exception e) {
                }
            this.runOnUiThread(new ThemeMusicUiRunnable(this));
        } else {
            new ThemeMusicThread(this).start();
        }
    }


}
