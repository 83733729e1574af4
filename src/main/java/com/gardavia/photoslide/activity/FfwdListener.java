package com.gardavia.photoslide.activity;

class FfwdListener extends RewindListener {
    FfwdListener(ActEditSong song) {
        super(song, 5000);
    }
}
