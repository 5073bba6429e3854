/*
 * Builds the change-wallpaper settings screen from its XML resource on top of ParentFragment,
 * which has already pointed preference storage at the shared "fullwallpaper" file. A checkbox
 * mirrors the stored "change" flag. One entry opens an image picker for a path list. Apply ticks
 * the checkbox and hands off to openLiveWallpaper with only the change mode set.
 */
package com.pritetix.fulllivewallpaper.preference;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.utils.Utils;

public class ChangeWallFragment extends ParentFragment {

    /**
     * Kept as a field so the Apply listener can tick it later.
     */
    private CheckBoxPreference isChange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_changewallpaper);
        isChange = (CheckBoxPreference) findPreference(getString(R.string.key_change_wall));
        // Seeded from the "change" key, which MainFragment also reads to label this mode as in
        // use.
        isChange.setChecked(prefs.getBoolean("change", false));
        isChange.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // This runs before the new value is saved. Turning the box on first calls
                // Utils.updatePreference with all three flags false; turning it off calls nothing.
                // Returning true lets the checkbox store the new value.
                if ((Boolean) newValue) {
                    Utils.updatePreference(prefs, false, false, false);
                }
                return true;
            }
        });
        PreferenceScreen changeImage = (PreferenceScreen) findPreference(getString(R.string.key_change_image));
        changeImage.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = Utils.openPickerActivity(getActivity(), false, getString(R.string.pathlist_key));
                startActivity(intent);
                return true;
            }
        });
        PreferenceScreen apply = (PreferenceScreen) findPreference(getString(R.string.key_apply));
        apply.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @TargetApi(16)
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // setChecked stores the value without calling the change listener above, so the
                // all-false update is skipped here; openLiveWallpaper then passes isChange as
                // true.
                isChange.setChecked(true);
                openLiveWallpaper(getActivity(), false, true, false);
                return true;
            }
        });
    }
}
