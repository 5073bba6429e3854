/*
 * Builds the app's main settings screen. Entries launch the full-size, normal, change and collage
 * wallpaper screens, plus the editor, through ParentFragment.openActivity, which asks for
 * permissions and may show an interstitial ad first. Other entries open store listings or a policy
 * page, or reset all stored settings. useOrNot labels three modes as in use or not from the
 * "usefulls", "normalfulls" and "change" flags; it runs on every resume and after a reset, so the
 * labels catch up after returning from a sub-screen.
 */
package com.pritetix.fulllivewallpaper.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritetix.fulllivewallpaper.EditorActivity;
import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.collage.CollageActivity;
import com.pritetix.fulllivewallpaper.normal.NormalActivity;
import com.pritetix.fulllivewallpaper.utils.Utils;

public class MainFragment extends ParentFragment {

    /**
     * These three screens are kept as fields because useOrNot rewrites their summaries after
     * onCreate has finished.
     */
    private PreferenceScreen fullSizeWallpaper;
    private PreferenceScreen fullNormalWallpaper;
    private PreferenceScreen changeWallpaper;
    private Preference.OnPreferenceClickListener fullWallClick = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The inherited intent field is assigned before openActivity because, when an ad is
            // shown, ParentFragment's onAdClosed starts that field rather than the argument.
            intent = new Intent(getActivity(), FullWallActivity.class);
            openActivity(intent);
            return true;
        }
    };
    private Preference.OnPreferenceClickListener fullNormalWallClick = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            intent = new Intent(getActivity(), NormalActivity.class);
            openActivity(intent);
            return true;
        }
    };
    private Preference.OnPreferenceClickListener changeWallClick = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            intent = new Intent(getActivity(), ChangeWallrActivity.class);
            openActivity(intent);
            return true;
        }
    };
    private Preference.OnPreferenceClickListener collageWallClick = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            intent = new Intent(getActivity(), CollageActivity.class);
            openActivity(intent);
            return true;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the summaries whenever the screen returns, for example after a sub-screen has
        // changed one of the three flags.
        useOrNot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_main);
        fullSizeWallpaper = (PreferenceScreen) findPreference(getString(R.string.key_start_full_wall));
        fullSizeWallpaper.setOnPreferenceClickListener(fullWallClick);
        fullNormalWallpaper = (PreferenceScreen) findPreference(getString(R.string.key_start_normal_wall));
        fullNormalWallpaper.setOnPreferenceClickListener(fullNormalWallClick);
        changeWallpaper = (PreferenceScreen) findPreference(getString(R.string.key_start_change_wall));
        changeWallpaper.setOnPreferenceClickListener(changeWallClick);
        PreferenceScreen customWallpaper = (PreferenceScreen) findPreference(getString(R.string.key_start_custom_wall));
        customWallpaper.setOnPreferenceClickListener(collageWallClick);
        PreferenceScreen editor = (PreferenceScreen) findPreference(getString(R.string.key_start_editor_wall));
        editor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                intent = new Intent(getActivity(), EditorActivity.class);
                openActivity(intent);
                return true;
            }
        });
        // This re-reads the same "fullwallpaper" file that ParentFragment.onCreate already opened,
        // so prefs refers to the same storage either way.
        prefs = getActivity().getSharedPreferences("fullwallpaper", Context.MODE_PRIVATE);
        PreferenceScreen reset = (PreferenceScreen) findPreference(getString(R.string.key_reset));
        reset.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                showReset();
                return true;
            }
        });
        PreferenceScreen comment = (PreferenceScreen) findPreference(getString(R.string.key_vote_cmt));
        comment.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Points the store at this app's own package, through the market link with its web
                // fallback.
                openLinkGG(getActivity().getPackageName());
                return true;
            }
        });
        PreferenceScreen camInvisible = (PreferenceScreen) findPreference(getString(R.string.key_cam_invisile));
        camInvisible.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // This entry and the next open the store listing for another package by its fixed
                // id.
                openLinkGG("com.example.caminvisible");
                return true;
            }
        });
        PreferenceScreen grdWallpaper = (PreferenceScreen) findPreference(getString(R.string.key_grd_wallpaper));
        grdWallpaper.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openLinkGG("com.example.grdwallpaper");
                return true;
            }
        });
        PreferenceScreen policy = (PreferenceScreen) findPreference(getString(R.string.key_privacy_policy));
        policy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens a fixed web address in a browser; a device with no browser would throw,
                // because openLinkBrowser does not catch the failure.
                openLinkBrowser("https://policy.example/privacy");
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Delegating to ParentFragment is needed because its onCreateView builds the banner ad
        // control used in onPause, onResume and onDestroy.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Asks for confirmation before erasing settings; choosing no only closes the dialog.
     */
    private void showReset() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Reset");
        builder.setMessage(R.string.reset);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing comes before useOrNot so the summaries read the emptied file, where
                // each flag falls back to false and shows as not in use.
                Utils.clearSharedPreference(prefs);
                dialog.dismiss();
                useOrNot();
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Each summary becomes "using" when its flag is true and "not use" otherwise; a missing key
     * counts as false.
     */
    public void useOrNot() {
        fullSizeWallpaper.setSummary(prefs.getBoolean("usefulls", false) ? R.string.using : R.string.not_use);
        fullNormalWallpaper.setSummary(prefs.getBoolean("normalfulls", false) ? R.string.using : R.string.not_use);
        changeWallpaper.setSummary(prefs.getBoolean("change", false) ? R.string.using : R.string.not_use);
    }
}
