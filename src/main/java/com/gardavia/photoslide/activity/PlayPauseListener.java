/*
 * Behaves exactly like PlayButtonListener.
 */
package com.gardavia.photoslide.activity;

class PlayPauseListener extends PlayButtonListener {
    PlayPauseListener(ActEditSong activity) {
        super(activity);
    }
}
