/*
 * Hosts the wallpaper editor, which shows one image and toggles the header and footer bars when
 * that image is tapped. Its buttons open the picker, text, filter and overlay screens and wait for
 * their results. The starting image is the first stored single-wallpaper path, decoded in the
 * background by BitmapDecode into the shared BorderParams. When no path is stored, a bundled
 * drawable is shown instead. Results with request code 1 rebuild the preview through
 * ImageProgressing, and request code 0 reads the picked path back from shared preferences. Saving
 * and applying both run BitmapLiveWriter with different pairs of boolean flags.
 */
package com.pritetix.fulllivewallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritetix.fulllivewallpaper.filter.FilterActivity;
import com.pritetix.fulllivewallpaper.normal.ProgressWall;
import com.pritetix.fulllivewallpaper.over.OverlayActivity;
import com.pritetix.fulllivewallpaper.picker.PickerActivity;
import com.pritetix.fulllivewallpaper.text.TextActivity;
import com.pritetix.fulllivewallpaper.utils.BitmapDecode;
import com.pritetix.fulllivewallpaper.utils.BitmapDecodeUtil;
import com.pritetix.fulllivewallpaper.utils.BitmapLiveWriter;
import com.pritetix.fulllivewallpaper.utils.BorderParams;
import com.pritetix.fulllivewallpaper.utils.ImageProgressing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EditorActivity extends Activity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor_main);
		headerControl=(LinearLayout)findViewById(R.id.header_control);
		footerControl=(LinearLayout)findViewById(R.id.footer_control);
		imageView=(ImageView)findViewById(R.id.imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// The header and footer always change together, and only the header's visibility
				// decides which way they go.
				if(headerControl.getVisibility()==View.GONE)
				{
					headerControl.setVisibility(View.VISIBLE);
					footerControl.setVisibility(View.VISIBLE);
				}
				else
				{
					headerControl.setVisibility(View.GONE);
					footerControl.setVisibility(View.GONE);
				}
			}
		});
		((Button)findViewById(R.id.image)).setOnClickListener(this);
		((Button)findViewById(R.id.text)).setOnClickListener(this);
		((Button)findViewById(R.id.filter)).setOnClickListener(this);
		((Button)findViewById(R.id.overlay)).setOnClickListener(this);
		((Button)findViewById(R.id.save)).setOnClickListener(this);
		((Button)findViewById(R.id.apply)).setOnClickListener(this);
		// BorderParams is created before any decode so that BitmapDecode and onDestroy both have
		// an instance. onDestroy recycles it without a null check.
		borderParams=BorderParams.newInstance();
		// preferences must be assigned here, before getSelectedMedia reads the field just below.
		preferences=getSharedPreferences(getString(R.string.shared_name),Context.MODE_PRIVATE);
		// load the selected single wallpaper, or a placeholder when none is selected
		List<String> arrs=new ArrayList<String>(getSelectedMedia());
		// Only the first path is used. The paths come from a HashSet, so with several stored
		// paths, which one comes first is not defined.
		if(arrs.size()==0)
		{
			Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.pic_ic);
			imageView.setImageBitmap(bitmap);
			borderParams.setBitmap(bitmap);
		}
		else
		{
			decode=new BitmapDecode(this, imageView, 3, borderParams);
			decode.execute(arrs.get(0));
		}
	}
	
	// get selected media paths to wallpaper background
	private Set<String> getSelectedMedia()
	{
		Set<String> dircetories=null;
		try
		{
			// The stored set is copied because the set returned by getStringSet must not be
			// modified. A ClassCastException means the key holds a String in the older quoted
			// format, which is parsed into paths instead.
			dircetories = new HashSet<String>(preferences.getStringSet(getString(R.string.pathsingle_key), new HashSet<String>()));
		}
		catch (ClassCastException e)
		{
			dircetories = new HashSet<String>();
			dircetories.addAll(BitmapDecodeUtil.getDirsFromString(preferences.getString(getString(R.string.pathsingle_key), "")));
		}
		return dircetories;
	}
	private SharedPreferences preferences;
	private ImageView imageView;
	private LinearLayout headerControl,footerControl;
	private BorderParams borderParams;
	private BitmapDecode decode;
	
	public void finishActivity(View v)
	{
		finish();
	}
	
	@Override
	public void onClick(View v) 
	{
		// Request code 1 covers filter, overlay and text, whose results all rebuild the preview.
		// Request code 0 covers the image picker, whose chosen path comes back through shared
		// preferences rather than the result Intent.
		switch (v.getId()) 
		{
			case R.id.apply:
				showApplySelect();
				break;
			case R.id.filter:
				Intent intent=new Intent(this,FilterActivity.class);
				startActivityForResult(intent,1);
				break;
			case R.id.image:
				intent=new Intent(this,PickerActivity.class);
				Bundle bundle=new Bundle();
				bundle.putBoolean(getString(R.string.choose_type), true);
				// The picker is given the editor_path key name, which is the preference key that
				// onActivityResult later reads the chosen path from.
				bundle.putString(getString(R.string.pictures_picker), getString(R.string.editor_path));
				intent.putExtra(getString(R.string.bundle_picker), bundle);
				startActivityForResult(intent,0);
				break;
			case R.id.overlay:
				intent=new Intent(this,OverlayActivity.class);
				startActivityForResult(intent,1);
				break;
			case R.id.save:
				// Save passes false, true. The apply dialog passes true, true for a live wallpaper
				// and true, false for a changing one, so the first flag is what separates applying
				// from saving.
				new BitmapLiveWriter(this, preferences, false, true).execute();
				break;
			case R.id.text:
				intent=new Intent(this,TextActivity.class);
				startActivityForResult(intent, 1);
				break;
	}
	}
	
	// show dialog to ask user choose an option to apply background for phone
	private void showApplySelect()
	{
		final Dialog  dialog=new Dialog(this, R.style.select_wall);
		dialog.setContentView(R.layout.editor_select);
		((Button)dialog.findViewById(R.id.live_wall)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// create live wallpaper
				new BitmapLiveWriter(EditorActivity.this, preferences, true, true)
				.execute();
				dialog.dismiss();
			}
		});
		
		((Button)dialog.findViewById(R.id.change_wall)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// create changing wallpaper
				new BitmapLiveWriter(EditorActivity.this, preferences, true, false)
				.execute();
				dialog.dismiss();
			}
		});
		
		((Button)dialog.findViewById(R.id.cancelBtn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every successful request-code-1 result is handled the same way, whichever screen
		// returned it. A progress dialog stays up while ImageProgressing builds the new preview
		// bitmap.
		if(requestCode==1&&resultCode==RESULT_OK)
		{
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() 
				{
					ProgressWall dialog=new ProgressWall(EditorActivity.this);
					dialog.show();
					ImageProgressing progressing=new ImageProgressing(EditorActivity.this);
					Bitmap bitmap=progressing.createBitmapWithText();
					imageView.setImageBitmap(bitmap);
					dialog.dismiss();
				}
			});
		}
		else if(requestCode==0) // image chosen in the picker
		{
			// This branch ignores resultCode and relies only on whether the picker stored a path.
			SharedPreferences setting=getSharedPreferences(getString(R.string.shared_name), Context.MODE_PRIVATE);
			// get path return from picker activity
			List<String> strings=new ArrayList<String>(setting.getStringSet(getString(R.string.editor_path), new HashSet<String>()));
			if(strings.size()==0) // image path is empty
			{
				return;
			}
			decode=new BitmapDecode(this, imageView, 3,borderParams);
			decode.execute(strings.get(0));
			
			// The key is removed once the decode has started, so a later picker result cannot
			// reuse this path.
			setting.edit().remove(getString(R.string.editor_path)).commit();
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		// Only a decode that has not started yet is cancelled. A running or finished task is left
		// alone.
		if(decode!=null&&decode.getStatus().compareTo(AsyncTask.Status.PENDING)==0)
		{
			decode.cancel(true);
		}
		borderParams.recycleBorderParams();
		super.onDestroy();
	}
}
