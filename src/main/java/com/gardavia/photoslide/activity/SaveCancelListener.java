/*
 * Resumes the preview when the save dialog is cancelled.
 */
package com.gardavia.photoslide.activity;

import android.content.DialogInterface;

class SaveCancelListener implements DialogInterface.OnClickListener {
    ActPre pre;

    SaveCancelListener(ActPre pre) {
        this.pre = pre;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        pre.frameTicker.play();
    }
}
