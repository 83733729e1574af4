/*
 * Moves ActEditSong by a fixed millisecond step, 5000 ms back by default.
 */
package com.gardavia.photoslide.activity;

import android.view.View;

class RewindListener implements View.OnClickListener {
    final ActEditSong activity;
    final int step;

    RewindListener(ActEditSong activity) {
        this(activity, -5000);
    }

    RewindListener(ActEditSong activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void onClick(View v) {
        if (activity.isPlaying) {
            // Works in absolute song time, which is the player position plus playSeekBase. The
            // result is clamped to the play range and converted back to the player's time. With
            // base 0, a position of 3000 and a step of −5000 give −2000, which is clamped up to
            // playStartMs.
            int pos = activity.clipPlayer.getCurrentPosition() + activity.playSeekBase + step;
            pos = Math.max(activity.playStartMs, Math.min(pos, activity.playEndMs));
            activity.clipPlayer.seekTo(pos - activity.playSeekBase);
        } else {
            // Converts the marker from pixels to milliseconds, adds the step and converts back.
            // The result is clamped between 0 and the end marker, so the start never passes the
            // end.
            int pos = activity.waveform.millisecsToPixels(activity.waveform.pixelsToMillisecs(activity.startMarkerPos) + step);
            activity.startMarkerPos = Math.max(0, Math.min(pos, activity.endMarkerPos));
            activity.updateMarkers();
        }
    }
}
