// Stand-in for Google Mobile Ads' InterstitialAd: no ad network here, so nothing loads or shows.
package com.google.android.gms.ads;

import android.content.Context;

/** Never loads: isLoaded() is false, show() shows nothing and the listener is never called. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
