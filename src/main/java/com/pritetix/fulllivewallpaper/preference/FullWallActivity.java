/*
 * Shows FullWallFragment as the whole screen. It is added only on a fresh start; on recreation the
 * fragment manager brings back the old one.
 */
package com.pritetix.fulllivewallpaper.preference;

import android.app.Activity;
import android.os.Bundle;

/**
 * Settings of the full-size live wallpaper, in FullWallFragment.
 */
public class FullWallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new FullWallFragment()).commit();
        }
    }
}
