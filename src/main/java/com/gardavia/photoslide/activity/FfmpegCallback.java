/*
 * Handles the end of the song-trimming ffmpeg run in ActEditSong. On success it registers the
 * trimmed file under the current song's title, stores it as the app's music, releases the preview
 * player and returns RESULT_OK. On failure it only closes the progress dialog and shows a toast,
 * so the editor stays open.
 */
package com.gardavia.photoslide.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.gardavia.photoslide.MyApplication;
import com.gardavia.photoslide.model.MusicTrack;
import com.videolib.libffmpeg.FfmpegRunner;

class FfmpegCallback implements FfmpegRunner.Callback {
    final ActEditSong activity;

    FfmpegCallback(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String output) {
        activity.progressDialog.dismiss();
        // The title comes from the song at currentIndex, which is the song being edited.
        String title = ((MusicTrack) activity.songList.get(activity.currentIndex)).title;
        ActEditSong.addToMediaStore(activity, activity.outputPath, title);
        MusicTrack track = new MusicTrack();
        track.trackData = activity.outputPath;
        track.trackName = title;
        MyApplication.getInstance().setMusicData(track);
        MediaPlayer player = ActEditSong.getSongPlayer(activity);
        // The player is released before finish(), and its field is cleared so that nothing else
        // uses the released player.
        if (player != null) {
            player.release();
            ActEditSong.clearSongPlayer(activity);
        }
        ActEditSong.isFromSdCard = true;
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(String output) {
        activity.progressDialog.dismiss();
        Toast.makeText(activity, "failed", Toast.LENGTH_SHORT).show();
    }
}
