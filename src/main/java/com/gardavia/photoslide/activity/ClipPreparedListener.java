/*
 * Starts the player once it is prepared, exactly as SongPreparedListener does.
 */
package com.gardavia.photoslide.activity;

class ClipPreparedListener extends SongPreparedListener {
    ClipPreparedListener(ActEditSong activity) {
        super(activity);
    }
}
