package com.gardavia.photoslide.activity;

class ClipPreparedListener extends SongPreparedListener {
    ClipPreparedListener(ActEditSong activity, ActEditSong same) {
        super(activity, same);
    }
}
