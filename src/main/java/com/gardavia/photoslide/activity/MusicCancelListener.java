/*
 * Only closes the music dialog and leaves the music selection unchanged.
 */
package com.gardavia.photoslide.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

class MusicCancelListener implements View.OnClickListener {
    AlertDialog dialog;

    MusicCancelListener(ActPre pre, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
