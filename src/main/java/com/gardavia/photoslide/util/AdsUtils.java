/*
 * Requests ads with a default AdRequest: a banner into a given AdView, or an interstitial that
 * createInterstitial builds for an ad unit id and starts loading before returning it.
 */
package com.gardavia.photoslide.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsUtils {
    Activity activity;

    public AdsUtils(Activity activity) {
        this.activity = activity;
    }

    public void loadBannerAd(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static InterstitialAd createInterstitial(Context context, String id) {
        InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(id);
        ad.loadAd(new AdRequest.Builder().build());
        return ad;
    }
}
