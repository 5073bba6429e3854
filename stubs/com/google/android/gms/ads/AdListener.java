// Stand-in for the ads SDK, which no registry here serves: no network and no ad content.
package com.google.android.gms.ads;

/**
 * Told when an interstitial closes.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
