/*
 * Hosts the picker fragments above a banner container and swaps them in one container. Both
 * fragments get the same bundle from the launching intent, so they share the chooser mode and
 * preference key. The first fragment is added only on a fresh start; after a restore, the fragment
 * manager brings back the existing one.
 */
package com.pritetix.fulllivewallpaper.picker;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.pick2er.OnSwitchFragmentListener;
import com.pritetix.fulllivewallpaper.pick2er.Picker2Fragment;
import com.pritetix.fulllivewallpaper.utils.Adcontrol;

public class PickerActivity extends FragmentActivity implements OnSwitchFragmentListener {

    private Adcontrol adcontrol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_main);
        LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        adcontrol = new Adcontrol(this, bannerContainer);

        if (savedInstanceState == null) {
            switchFragment(true);
        }
    }

    @Override
    public void onSwitchListener(boolean isFolder) {
        switchFragment(isFolder);
    }

    /**
     * Each switch reloads the ad and builds a new fragment: true gives Picker2Fragment, false
     * gives PickerFragment. replace() drops whichever fragment was shown.
     */
    public void switchFragment(boolean isFolder) {
        adcontrol.loadAd();
        if (isFolder) {
            Picker2Fragment fragment = new Picker2Fragment();
            fragment.setArguments(getIntent().getBundleExtra(getString(R.string.bundle_picker)));
            // replace() swaps the new fragment in for the one already in the container.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        } else {
            PickerFragment fragment = new PickerFragment();
            fragment.setArguments(getIntent().getBundleExtra(getString(R.string.bundle_picker)));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public void onPause() {
        // Adcontrol is paused before the superclass pauses and loaded again after the superclass
        // resumes.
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
        // Adcontrol is released before the superclass tears the activity down.
        adcontrol.onDestroy();
        super.onDestroy();
    }

}
