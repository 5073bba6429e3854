/*
 * Builds the full-size wallpaper settings screen on top of ParentFragment's shared "fullwallpaper"
 * storage. A checkbox mirrors the stored "usefulls" flag, one entry opens an image picker for a
 * single path, and another opens the editor. Apply ticks the checkbox and calls openLiveWallpaper
 * with only the full-size mode set. The flow matches the change-wallpaper screen, with the flags
 * and keys swapped.
 */
package com.pritetix.fulllivewallpaper.preference;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.pritetix.fulllivewallpaper.EditorActivity;
import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.utils.Utils;

public class FullWallFragment extends ParentFragment {

    private CheckBoxPreference isFull;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_fullwallpaper);
        isFull = (CheckBoxPreference) findPreference(getString(R.string.key_full_wall));
        // Seeded from the "usefulls" key, which MainFragment also reads to show whether this mode
        // is in use.
        isFull.setChecked(prefs.getBoolean("usefulls", false));
        isFull.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // This runs before the new value is saved. Checking the box calls
                // Utils.updatePreference with all flags false, unchecking calls nothing, and
                // returning true lets the value persist.
                if ((Boolean) newValue) {
                    Utils.updatePreference(prefs, false, false, false);
                }
                return true;
            }
        });
        PreferenceScreen openImage = (PreferenceScreen) findPreference(getString(R.string.key_image_single));
        openImage.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // This differs from the change screen by passing true and the single-path key
                // rather than false and the path-list key.
                Intent intent = Utils.openPickerActivity(getActivity(), true, getString(R.string.pathsingle_key));
                startActivity(intent);
                return true;
            }
        });
        PreferenceScreen apply = (PreferenceScreen) findPreference(getString(R.string.key_apply));
        apply.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @TargetApi(16)
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // setChecked persists without firing the change listener; openLiveWallpaper then
                // passes isFull as true and the other two modes as false.
                isFull.setChecked(true);
                openLiveWallpaper(getActivity(), true, false, false);
                return true;
            }
        });

        PreferenceScreen editor = (PreferenceScreen) findPreference(getString(R.string.key_editor));
        editor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // The editor is started directly rather than through openActivity, so no
                // permission request or interstitial ad comes first.
                Intent intent = new Intent(getActivity(), EditorActivity.class);
                startActivity(intent);
                return true;
            }
        });
    }
}
