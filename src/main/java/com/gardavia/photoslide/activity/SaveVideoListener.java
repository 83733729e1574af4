/*
 * If an interstitial is ready, stores the trimmed name and shows the ad, and FullAdListener builds
 * the video when the ad closes. Otherwise it saves straight away.
 */
package com.gardavia.photoslide.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveVideoListener implements DialogInterface.OnClickListener {
    ActPre pre;
    EditText input;

    SaveVideoListener(ActPre pre, EditText input) {
        this.pre = pre;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (pre.interstitialAd.isLoaded()) {
            pre.videoName = input.getText().toString().trim();
            pre.interstitialAd.show();
        } else {
            ActPre.saveVideo(pre, input);
        }
    }
}
