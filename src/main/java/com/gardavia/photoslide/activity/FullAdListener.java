/*
 * When the interstitial closes, starts the video build, then loads the next ad.
 */
package com.gardavia.photoslide.activity;

import com.google.android.gms.ads.AdListener;

class FullAdListener extends AdListener {
    ActPre pre;

    FullAdListener(ActPre pre) {
        this.pre = pre;
    }

    @Override
    public void onAdClosed() {
        ActPre.createVideo(pre);
        ActPre.loadInterstitialAd(pre);
    }
}
