/*
 * Acts as an entry point that routes to another screen and then finishes itself. If the icon
 * setting is stored as false, it opens the system live wallpaper chooser and shows a toast naming
 * this app. If no activity handles that chooser intent, it falls back to MainActivity. If the
 * setting is true or absent, it opens MainActivity directly.
 */
package com.pritetix.fulllivewallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

public class LaunchActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		SharedPreferences preferences=getSharedPreferences(getString(R.string.shared_name), Context.MODE_PRIVATE);
		// when the icon setting is off, open the live wallpaper chooser
		if(!preferences.getBoolean(getResources().getString(R.string.key_icon_setting), true))
		{
			Intent intent=new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			try 
			{
				startActivity(intent);
				Toast.makeText(this, "Select \""+getString(R.string.app_name)+"\"", Toast.LENGTH_SHORT).show();
				// Calling finish here keeps this routing screen out of the back stack on both
				// paths.
				finish();
			} 
			catch (ActivityNotFoundException e) 	
			{
				Toast.makeText(this, "Error. If you have HTC Wildfire, try to use another Launcher app.", Toast.LENGTH_SHORT).show();
				Intent mainIntent=new Intent(LaunchActivity.this,MainActivity.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mainIntent);
				finish();
			}
		}
		else
		{
			Intent mainIntent=new Intent(LaunchActivity.this,MainActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mainIntent);
			finish();
		}
	}
}
