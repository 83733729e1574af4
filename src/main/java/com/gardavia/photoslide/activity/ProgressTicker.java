/*
 * Polls the markers every 100 ms and rewrites a time field only when its marker moved and the
 * field lacks focus. This way, text the user is typing is not overwritten.
 */
package com.gardavia.photoslide.activity;

class ProgressTicker implements Runnable {
    final ActEditSong activity;

    ProgressTicker(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.startMarkerPos != activity.lastStartPos && !activity.startTimeText.hasFocus()) {
            activity.startTimeText.setText(ActEditSong.formatMarkerTime(activity, activity.startMarkerPos));
            activity.lastStartPos = activity.startMarkerPos;
        }
        if (activity.endMarkerPos != activity.lastEndPos && !activity.endTimeText.hasFocus()) {
            activity.endTimeText.setText(ActEditSong.formatMarkerTime(activity, activity.endMarkerPos));
            activity.lastEndPos = activity.endMarkerPos;
        }
        // Reposts itself on every run, so it runs until its callbacks are removed from the
        // handler.
        activity.handler.postDelayed(this, 100L);
    }
}
