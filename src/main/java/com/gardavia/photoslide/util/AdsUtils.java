package com.gardavia.photoslide.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.h;

public class AdsUtils {
    Activity activity;

    public AdsUtils(Activity activity) {
        this.activity = activity;
    }

    public void loadBannerAd(AdView adView) {
        adView.loadAd(new com.google.android.gms.ads.e().a());
    }

    public static h createInterstitial(Context context, String id) {
        h ad = new h(context);
        ad.a(id);
        ad.a(new com.google.android.gms.ads.e().a());
        return ad;
    }
}
