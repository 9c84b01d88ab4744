// A plain stand-in for the Google Mobile Ads service (an ad service, not rebuilt): requests go
// nowhere and no ad is ever shown.
package com.google.ads.mediation.admob;

/** Named only as the key of the network extras bundle (npa). */
public final class AdMobAdapter {
}
