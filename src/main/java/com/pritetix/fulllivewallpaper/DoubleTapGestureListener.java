/*
 * Handles double taps on the live wallpaper. When the engine allows double taps, it moves to
 * another image index and redraws. The tap is reported as consumed either way.
 */
package com.pritetix.fulllivewallpaper;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener{
	public LiveWallpaperService.LiveWallpaperEngine engine;
	public DoubleTapGestureListener(LiveWallpaperService.LiveWallpaperEngine engine) {
		this.engine=engine;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) 
	{
		if(engine.isDoubleTap())
		{
			engine.randomIndex();
			engine.showNextImage();
		}
		return true;
	}
}
