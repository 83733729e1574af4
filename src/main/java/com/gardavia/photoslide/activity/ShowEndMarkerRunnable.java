/*
 * Sets the end marker to full opacity (255) and marks it visible.
 */
package com.gardavia.photoslide.activity;

class ShowEndMarkerRunnable implements Runnable {
    final ActEditSong activity;

    ShowEndMarkerRunnable(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.endMarker.setAlpha(255);
        ActEditSong.setEndMarkerVisible(activity);
    }
}
