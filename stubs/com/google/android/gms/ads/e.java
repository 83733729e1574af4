// Stand-in for the ad service's request builder: a() builds an empty request.
package com.google.android.gms.ads;

public class e {
    public AdRequest a() {
        return new AdRequest();
    }
}
