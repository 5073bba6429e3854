/*
 * Shows the settings menu fragment as the whole screen and adds one About item to the options
 * menu. Selecting any options item starts AboutActivity.
 */
package com.pritetix.fulllivewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.pritetix.fulllivewallpaper.preference.MainFragment;

/**
 * The main menu, MainFragment, with an About entry in the options menu.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is added only on a fresh start, because after recreation the fragment
		// manager restores the earlier MainFragment.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, new MainFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("About");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item is not checked, so any selection opens About.
		startActivity(new Intent(this, AboutActivity.class));
		return true;
	}
}
