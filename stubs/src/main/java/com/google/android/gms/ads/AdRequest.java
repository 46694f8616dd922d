// Stand-in for Google Mobile Ads' AdRequest: no ad network here, so a request is never sent.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
