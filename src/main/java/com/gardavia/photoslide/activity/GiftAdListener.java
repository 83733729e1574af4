/*
 * Reveals ActPre's ad image once the gift ad has loaded, so the image stays hidden until then.
 */
package com.gardavia.photoslide.activity;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class GiftAdListener extends AdListener {
    ActPre pre;

    GiftAdListener(ActPre pre) {
        this.pre = pre;
    }

    @Override
    public void onAdLoaded() {
        pre.adImage.setVisibility(View.VISIBLE);
    }
}
