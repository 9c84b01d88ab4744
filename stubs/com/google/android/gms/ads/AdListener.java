// A plain stand-in for the Google Mobile Ads service (an ad service, not rebuilt): requests go
// nowhere and no ad is ever shown.
package com.google.android.gms.ads;

/** Ad event callbacks; with no ad ever loaded, none is called. */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
