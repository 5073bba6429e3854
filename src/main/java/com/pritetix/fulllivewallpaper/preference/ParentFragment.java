/*
 * Base class for the settings fragments. It points their preference storage at the private
 * "fullwallpaper" file and manages a banner ad control plus an interstitial ad. It also provides
 * shared actions: opening store or web links, launching the system live-wallpaper picker, and
 * starting a screen after a permission check. Subclasses set the inherited intent field and then
 * call openActivity. If an interstitial is ready, it is shown, and the stored intent starts when
 * the ad closes; otherwise the intent starts at once.
 */
package com.pritetix.fulllivewallpaper.preference;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.pritetix.fulllivewallpaper.LiveWallpaperService;
import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.utils.Adcontrol;
import com.pritetix.fulllivewallpaper.utils.BitmapDecodeUtil;
import com.pritetix.fulllivewallpaper.utils.Utils;

import java.util.List;

@TargetApi(11)
public class ParentFragment extends PreferenceFragment {

    protected SharedPreferences prefs;
    /**
     * This is the screen to start when the interstitial closes; subclasses must set it before
     * calling openActivity.
     */
    protected Intent intent;
    protected InterstitialAd mInterstitialAd;
    private Adcontrol adcontrol;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before subclasses call addPreferencesFromResource, so the preference widgets they
        // inflate read and write the "fullwallpaper" file, the same one as prefs.
        instancePreference();
        mInterstitialAd = Adcontrol.initAd(getActivity());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // When the ad closes, the next ad is requested first so one can be ready next
                // time, and then the pending screen starts.
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.background_fragment, container, false);
        LinearLayout adContainer = view.findViewById(R.id.banner_container);
        // The banner control exists only once the view is built, and onPause, onResume and
        // onDestroy all depend on it, so subclasses must keep calling this onCreateView.
        adcontrol = new Adcontrol(getActivity(), adContainer);
        return view;
    }

    @Override
    public void onPause() {
        adcontrol.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adcontrol.loadAd();
    }

    @Override
    public void onDestroy() {
        adcontrol.onDestroy();
        super.onDestroy();
    }

    private void instancePreference() {
        getPreferenceManager().setSharedPreferencesName("fullwallpaper");
        prefs = getActivity().getSharedPreferences("fullwallpaper", Context.MODE_PRIVATE);
    }

    protected void openLinkGG(String packageName) {
        try {
            // Tries the store app's market link first; if no app handles it, the same package
            // opens as a web store page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + packageName)));
        } catch (ActivityNotFoundException exception) {
            openLinkBrowser("http://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    protected void openLinkBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The flags are passed on to Utils.updatePreference in a different order: isChange, then
     * isFull, then isNormal.
     */
    protected void openLiveWallpaper(Activity activity, boolean isFull, boolean isChange, boolean isNormal) {
        Utils.updatePreference(prefs, isChange, isFull, isNormal);
        Intent intent = new Intent();
        try {
            // From API 16, the system screen is asked to preselect this app's wallpaper service.
            // Older versions only open the general chooser, so a toast names the app to pick.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, LiveWallpaperService.class));
                startActivity(intent);
            } else {
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                startActivity(intent);
                Toast.makeText(activity, "Select \"" + getString(R.string.app_name) + "\"", Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException exception) {
            // If the preselect screen is missing, the general chooser is tried next, and a dialog
            // is the last resort when neither screen exists.
            try {
                startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
                Toast.makeText(activity, "Select \"" + getString(R.string.app_name) + "\"", Toast.LENGTH_SHORT).show();
            } catch (ActivityNotFoundException e) {
                BitmapDecodeUtil.showDiaglog(activity);
            }
        }
    }

    protected void openActivity(final Intent intent){
        // Utils.requestPermission receives the listener; the next screen opens only when every
        // requested permission is granted, and otherwise nothing happens.
        Utils.requestPermission(getActivity(), new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    if (mInterstitialAd.isLoaded()) {
                        // Showing the ad hands the start of the screen to onAdClosed, which uses
                        // the intent field, not this parameter.
                        mInterstitialAd.show();
                    } else {
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // The request continues without showing any explanation to the user first.
                token.continuePermissionRequest();
            }
        });
    }
}
