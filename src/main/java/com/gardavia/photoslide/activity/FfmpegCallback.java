package com.gardavia.photoslide.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.gardavia.photoslide.MyApplication;
import com.gardavia.photoslide.model.MusicTrack;
import com.videolib.libffmpeg.FfmpegRunner;

class FfmpegCallback implements FfmpegRunner.Callback {
    final ActEditSong song;

    FfmpegCallback(ActEditSong song) {
        this.song = song;
    }

    @Override
    public void onSuccess(String output) {
        song.progressDialog.dismiss();
        String title = ((MusicTrack) song.songList.get(song.currentIndex)).title;
        ActEditSong.addToMediaStore(song, song.outputPath, title);
        MusicTrack track = new MusicTrack();
        track.trackData = song.outputPath;
        track.trackName = title;
        MyApplication.getInstance().setMusicData(track);
        MediaPlayer player = ActEditSong.getSongPlayer(song);
        if (player != null) {
            player.release();
            ActEditSong.clearSongPlayer(song);
        }
        ActEditSong.isFromSdCard = true;
        song.setResult(Activity.RESULT_OK);
        song.finish();
    }

    @Override
    public void onFailure(String output) {
        song.progressDialog.dismiss();
        Toast.makeText(song, "failed", Toast.LENGTH_SHORT).show();
    }
}
