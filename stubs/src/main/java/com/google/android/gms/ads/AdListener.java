// Stand-in for Google Mobile Ads' AdListener: no ad network here, so no ad ever loads and this is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
