/*
 * A RewindListener that moves forward 5000 ms instead of back.
 */
package com.gardavia.photoslide.activity;

class FfwdListener extends RewindListener {
    FfwdListener(ActEditSong activity) {
        super(activity, 5000);
    }
}
