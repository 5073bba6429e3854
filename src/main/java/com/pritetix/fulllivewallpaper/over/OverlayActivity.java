/*
 * Screen for editing the overlay shown by an OverlayView. Tapping the view shows or hides the
 * header and footer bars together, and buttons open a picker, step the alpha, reset the overlay or
 * save it. The seek bar's progress is the alpha minus 55. Its listener caches progress in a field,
 * and the step buttons read that field. A picked image path comes back through shared preferences
 * and is decoded asynchronously by BitmapDecode into the view. Save writes the overlay through the
 * view and finishes with RESULT_OK.
 */
package com.pritetix.fulllivewallpaper.over;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.pritetix.fulllivewallpaper.R;
import com.pritetix.fulllivewallpaper.picker.PickerActivity;
import com.pritetix.fulllivewallpaper.utils.BitmapDecode;

import java.util.ArrayList;
import java.util.HashSet;

public class OverlayActivity extends Activity implements View.OnClickListener{
		
	private OverlayView overlayView;
	private Button addBitmap, reset, save;
	private ImageButton alphaDecrease, alphaIncrease;
	private SeekBar alphavl;
	private BitmapDecode decode;
	private LinearLayout footer_layout,header_layout;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overlay_main);
        footer_layout = (LinearLayout) findViewById(R.id.footer_control);
        header_layout = (LinearLayout) findViewById(R.id.header_control);
        overlayView = (OverlayView)findViewById(R.id.overlayView);
        overlayView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the header's visibility is checked; the footer just follows it.
				if(header_layout.getVisibility() == View.GONE){
					header_layout.setVisibility(View.VISIBLE);
					footer_layout.setVisibility(View.VISIBLE);
				}else{
					header_layout.setVisibility(View.GONE);
					footer_layout.setVisibility(View.GONE);
				}
			}
		});
        alphaDecrease = (ImageButton) findViewById(R.id.adjustDecrease);
        alphaDecrease.setOnClickListener(this);
        alphaIncrease = (ImageButton) findViewById(R.id.adjustIncrease);
        alphaIncrease.setOnClickListener(this);
        addBitmap = (Button) findViewById(R.id.addBitmap);
        addBitmap.setOnClickListener(this);
        reset = (Button) findViewById(R.id.reset);
        reset.setOnClickListener(this);
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(this);
        alphavl = (SeekBar) findViewById(R.id.alphavl);
        alphavl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The listener also runs for setProgress calls from the buttons and reset, so the
				// cached value and the view alpha stay in step.
				OverlayActivity.this.progress = progress;
				overlayView.setAdjustAlpha(progress + 55);
			}
		});
        // Progress is the alpha minus 55: progress 0 is alpha 55, and the increase button stops at
        // 145, which is alpha 200. Set after the listener, so the cached value follows it.
        alphavl.setProgress(overlayView.getAlphaValue() - 55);
	}
	private int progress;

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.addBitmap:
			// The picker gets the preference key under which it stores chosen paths.
			// onActivityResult reads that key and not the returned Intent.
			Intent intent = new Intent(this, PickerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean(getString(R.string.choose_type), true);
			bundle.putString(getString(R.string.pictures_picker), getString(R.string.over_path));
			intent.putExtra(getString(R.string.bundle_picker), bundle);
			startActivityForResult(intent, 0);
			break;
		case R.id.adjustDecrease:
			// setProgress goes through the listener above, which updates both progress and the
			// view's alpha.
			if(progress!=0)
				alphavl.setProgress(progress-1);
			break;
		case R.id.adjustIncrease:
			if(progress!=145)
				alphavl.setProgress(progress+1);
			break;
		case R.id.reset:
			overlayView.resetOverlay();
			alphavl.setProgress(overlayView.getAlphaValue() - 55);
			break;
		case R.id.save:
			// The overlay is stored even when reset removed it, and RESULT_OK is returned either way.
			overlayView.saveToBorfer();
			setResult(RESULT_OK);
			finish();
			break;
			
		default:
			break;
		}
		
	}
    
    /**
     * Closes without calling saveToBorfer or setResult, so edits made on this screen are not
     * written.
     */
    public void finishActivity(View v){
    	finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Runs for every request and result code; a cancelled pick with no stored path ends at the
    	// size check.
    	SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_name), MODE_PRIVATE);
    	// Only the first path in the set's iteration order is decoded.
    	ArrayList<String> pickedPaths = new ArrayList<String>(sharedPreferences.getStringSet(getString(R.string.over_path), new HashSet<String>()));
    	if(pickedPaths.size() == 0)
    		return;
    	decode = new BitmapDecode(this, overlayView, 2, null);
    	decode.execute(pickedPaths.get(0));
    	// The key is removed after the decode starts, so a later result cannot decode the same
    	// path again.
    	sharedPreferences.edit().remove(getString(R.string.over_path)).commit();
    }
    @Override
    protected void onDestroy() {
    	// Only a task still PENDING is cancelled here.
    	if(decode != null && decode.getStatus().compareTo(AsyncTask.Status.PENDING) == 0)
    		decode.cancel(true);
    	super.onDestroy();
    }
}
