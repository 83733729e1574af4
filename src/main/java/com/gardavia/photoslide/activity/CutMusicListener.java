package com.gardavia.photoslide.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

class CutMusicListener implements View.OnClickListener {
    AlertDialog dialog;
    ActPre activity;

    CutMusicListener(ActPre pre, AlertDialog dialog, ActPre activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.startActivityForResult(new Intent(activity, ActEditSong.class), 101);
    }
}
