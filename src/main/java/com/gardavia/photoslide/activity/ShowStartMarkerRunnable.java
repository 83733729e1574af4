/*
 * Sets the start marker to full opacity (255) and marks it visible.
 */
package com.gardavia.photoslide.activity;

class ShowStartMarkerRunnable implements Runnable {
    final ActEditSong activity;

    ShowStartMarkerRunnable(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startMarker.setAlpha(255);
        ActEditSong.setStartMarkerVisible(activity);
    }
}
