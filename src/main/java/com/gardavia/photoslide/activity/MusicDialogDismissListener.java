/*
 * Resumes the preview whenever the music dialog closes, whichever button closed it.
 */
package com.gardavia.photoslide.activity;

import android.content.DialogInterface;

class MusicDialogDismissListener implements DialogInterface.OnDismissListener {
    ActPre pre;

    MusicDialogDismissListener(ActPre pre) {
        this.pre = pre;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        pre.frameTicker.play();
    }
}
