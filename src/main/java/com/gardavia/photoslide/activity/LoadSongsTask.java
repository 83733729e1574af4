/*
 * Loads the song list on a background thread. It then builds the list UI in onPostExecute, which
 * runs on the UI thread after songList has been assigned.
 */
package com.gardavia.photoslide.activity;

import android.os.AsyncTask;

class LoadSongsTask extends AsyncTask<Void, Void, Void> {
    final ActEditSong activity;

    LoadSongsTask(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.songList = ActEditSong.loadSongs(activity);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        ActEditSong.setupSongList(activity);
    }
}
