package com.gardavia.photoslide.activity;

import android.text.Editable;
import android.text.TextWatcher;

class TimeTextWatcher implements TextWatcher {
    final ActEditSong song;

    TimeTextWatcher(ActEditSong song) {
        this.song = song;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!song.waveform.initialized) {
            return;
        }
        int pos;
        try {
            pos = song.waveform.millisecsToPixels((int) (Double.parseDouble(s.toString()) * 1000));
        } catch (NumberFormatException e) {
            return;
        }
        if (song.startTimeText.hasFocus()) {
            song.startMarkerPos = pos;
        } else if (song.endTimeText.hasFocus()) {
            song.endMarkerPos = pos;
        } else {
            return;
        }
        song.updateMarkers();
    }
}
