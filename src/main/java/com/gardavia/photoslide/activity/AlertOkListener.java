/*
 * Closes ActEditSong when the dialog button is pressed.
 */
package com.gardavia.photoslide.activity;

import android.content.DialogInterface;

class AlertOkListener implements DialogInterface.OnClickListener {
    final ActEditSong activity;

    AlertOkListener(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
