/*
 * Starts ActEditSong playback from the start marker's position.
 */
package com.gardavia.photoslide.activity;

import android.view.View;

class PlayButtonListener implements View.OnClickListener {
    final ActEditSong activity;

    PlayButtonListener(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playFrom(activity.startMarkerPos);
    }
}
