// Stand-in for the ad service's listener: the stand-in never loads or shows an ad, so these are
// never called by it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
