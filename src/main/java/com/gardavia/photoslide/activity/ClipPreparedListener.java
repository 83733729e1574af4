package com.gardavia.photoslide.activity;

class ClipPreparedListener extends SongPreparedListener {
    ClipPreparedListener(ActEditSong song, ActEditSong same) {
        super(song, same);
    }
}
