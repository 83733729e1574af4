/*
 * Shows the gift ad only if it has loaded. Otherwise the tap does nothing.
 */
package com.gardavia.photoslide.activity;

import android.view.View;

class GiftAdClickListener implements View.OnClickListener {
    ActPre pre;

    GiftAdClickListener(ActPre pre) {
        this.pre = pre;
    }

    @Override
    public void onClick(View view) {
        if (pre.giftAd.isLoaded()) {
            pre.giftAd.show();
        }
    }
}
