package com.gardavia.photoslide.activity;

import android.content.DialogInterface;

class AlertOkListener implements DialogInterface.OnClickListener {
    final ActEditSong song;

    AlertOkListener(ActEditSong song) {
        this.song = song;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        song.finish();
    }
}
