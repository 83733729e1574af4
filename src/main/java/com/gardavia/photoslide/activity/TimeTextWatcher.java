/*
 * Turns a typed time in seconds into a marker position, for example "2.5" to 2500 ms and then to
 * pixels through the waveform. The edit is ignored until the waveform is initialized, and also
 * when the text does not parse, as with "" or "." while typing. Only the focused field moves its
 * marker, so ProgressTicker's writes to unfocused fields don't feed back into the markers.
 */
package com.gardavia.photoslide.activity;

import android.text.Editable;
import android.text.TextWatcher;

class TimeTextWatcher implements TextWatcher {
    final ActEditSong activity;

    TimeTextWatcher(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!activity.waveform.initialized) {
            return;
        }
        int pos;
        try {
            pos = activity.waveform.millisecsToPixels((int) (Double.parseDouble(s.toString()) * 1000));
        } catch (NumberFormatException e) {
            return;
        }
        if (activity.startTimeText.hasFocus()) {
            activity.startMarkerPos = pos;
        } else if (activity.endTimeText.hasFocus()) {
            activity.endMarkerPos = pos;
        } else {
            return;
        }
        activity.updateMarkers();
    }
}
