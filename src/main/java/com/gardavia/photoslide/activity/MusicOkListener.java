/*
 * If a song was chosen, marks the music as not from the SD card and sets up the theme music. It
 * then closes the dialog either way.
 */
package com.gardavia.photoslide.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

class MusicOkListener implements View.OnClickListener {
    ActPre pre;
    AlertDialog dialog;

    MusicOkListener(ActPre pre, AlertDialog dialog) {
        this.pre = pre;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (pre.app.selectedMusic != null) {
            pre.app.isFromSdCardAudio = false;
            pre.setupThemeMusic();
        }
        dialog.dismiss();
    }
}
