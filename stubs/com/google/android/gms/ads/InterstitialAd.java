// A plain stand-in for the Google Mobile Ads service (an ad service, not rebuilt): requests go
// nowhere and no ad is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

/** An interstitial that is never loaded: isLoaded() stays false and show() does nothing. */
public final class InterstitialAd {

    private AdListener adListener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
