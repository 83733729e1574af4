/*
 * Redraws ActEditSong's markers when run from the handler.
 */
package com.gardavia.photoslide.activity;

class ScrollRunnable implements Runnable {
    final ActEditSong activity;

    ScrollRunnable(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateMarkers();
    }
}
