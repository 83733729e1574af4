/*
 * Loads the selected file into ActEditSong when the view is tapped.
 */
package com.gardavia.photoslide.activity;

import android.view.View;

class ShowSongListener implements View.OnClickListener {
    final ActEditSong activity;

    ShowSongListener(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActEditSong.loadSelectedFile(activity);
    }
}
