package com.pritetix.fulllivewallpaper.utils;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The screen's banner, put into its container, and the interstitial shown before a page opens.
 * The screens call loadAd, onPause and onDestroy from their own lifecycle.
 */
public class Adcontrol {

    private AdView adView;

    public Adcontrol(Activity activity, LinearLayout container) {
        adView = new AdView(activity);
        container.addView(adView);
    }

    public static InterstitialAd initAd(Activity activity) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    public void loadAd() {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void onPause() {
        adView.pause();
    }

    public void onDestroy() {
        adView.destroy();
    }
}
