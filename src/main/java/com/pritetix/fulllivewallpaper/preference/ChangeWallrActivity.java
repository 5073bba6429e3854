/*
 * Shows ChangeWallFragment as the whole screen. It is added only on a fresh start, since after
 * recreation the fragment manager restores it.
 */
package com.pritetix.fulllivewallpaper.preference;

import android.app.Activity;
import android.os.Bundle;

/**
 * Settings of the changing live wallpaper, in ChangeWallFragment.
 */
public class ChangeWallrActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new ChangeWallFragment()).commit();
        }
    }
}
