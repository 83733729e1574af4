package com.google.android.gms.ads;

// Stand-in for the ad service's request builder: a() builds an empty request.

public class e {
    public AdRequest a() {
        return new AdRequest();
    }
}
