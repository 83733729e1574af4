/*
 * Closes the music dialog and opens ActEditSong for a result. The result comes back to ActPre with
 * request code 101.
 */
package com.gardavia.photoslide.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

class CutMusicListener implements View.OnClickListener {
    AlertDialog dialog;
    ActPre pre;

    CutMusicListener(ActPre pre, AlertDialog dialog) {
        this.pre = pre;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        pre.startActivityForResult(new Intent(pre, ActEditSong.class), 101);
    }
}
