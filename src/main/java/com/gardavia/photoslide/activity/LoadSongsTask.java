package com.gardavia.photoslide.activity;

import android.os.AsyncTask;

class LoadSongsTask extends AsyncTask<Void, Void, Void> {
    final ActEditSong song;

    LoadSongsTask(ActEditSong song) {
        this.song = song;
    }

    @Override
    protected Void doInBackground(Void... params) {
        song.songList = ActEditSong.loadSongs(song);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        ActEditSong.setupSongList(song);
    }
}
