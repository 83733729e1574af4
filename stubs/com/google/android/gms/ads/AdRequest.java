package com.google.android.gms.ads;

// Stand-in for the ad service's request: carries nothing, since no ad is ever loaded.

public class AdRequest {
}
