/*
 * Runs the live wallpaper. Each engine draws one image file, taken from a list of paths stored in
 * the "fullwallpaper" preferences, scaled by a fit mode into the area between the status-bar and
 * navigation-bar margins. In changing mode, a Handler posts a Runnable that advances the index and
 * redraws every timer milliseconds; it stops while the wallpaper is hidden and resumes with the
 * remaining time. Any preference change rereads all settings, a REFRESH broadcast reloads the
 * image at the current index, and double taps can skip ahead. Decode failures show bundled
 * drawables instead.
 */
package com.pritetix.fulllivewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.pritetix.fulllivewallpaper.utils.BitmapDecodeUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class LiveWallpaperService extends WallpaperService
{
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine();
	}
	
	// parses the legacy "\"path\"; \"path\"; " format into a list of paths
	public static ArrayList<String> getDirsFromString(String paths)
	{
		ArrayList<String> result=new ArrayList<String>();
		// For "\"/a\"; \"/b\"; " the first pass finds the quote at 0 and the delimiter at 3, takes
		// "/a", and jumps to 6. The second pass takes "/b" and stops at 12, the string length. An
		// empty string returns an empty list.
		int index1=0,index2=0;
		for(int index=0;index<paths.length();)
		{
			if(index2<0||index1<0)
			{
				break;
			}
			index1=paths.indexOf("\"", index);
			index2=paths.indexOf("\"; ", index1+1);
			result.add(paths.substring(index1+1, index2));
			index=index2+3;
		}
		return result;
	}
	
	public class LiveWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener{
		
		private final Handler handler = new Handler();
		private Bitmap currentBitmap=null;
		/**
		 * timer is the change interval in milliseconds, and timeStarted is the elapsedRealtime at
		 * which the current interval began.
		 */
		private long timer=60000,timeStarted=0;
		/**
		 * index points into arrayOfPath. margin is the top offset in pixels, either the status bar
		 * height or 0.
		 */
		private int index=0,margin;
		private boolean isChangeWall,mounted,random,doubleTap;
		private SharedPreferences prefs;
		/**
		 * navigation is the bottom space in pixels, subtracted together with margin from the
		 * drawable height. Its 100 default is replaced as soon as the constructor loads settings.
		 */
		private int screenWidth,screenHeight,navigation=100;
		private Paint paint,noPaint;
		private Matrix matrix;
		private float xOffset;
		private String fitType;
		private BroadcastReceiver receiver;
		private ArrayList<String> arrayOfPath;
		private int colorBG,imageQuality=4;
		/**
		 * An empty currentPath means no image has been loaded since the last settings reload.
		 * onVisibilityChanged checks this to decide whether to pick a new image.
		 */
		private String currentPath="";
		
		private final Runnable runnable = new Runnable() {
			
			@Override
			public void run() 
			{
				randomIndex();
				showNextImage();
			}
		};
		
		private GestureDetector detector=new GestureDetector(getBaseContext(),new DoubleTapGestureListener(LiveWallpaperEngine.this));
		
		LiveWallpaperEngine() 
		{
			// A REFRESH broadcast redraws through showNextImage without advancing the index.
			IntentFilter filter=new IntentFilter("com.pritetix.fullivewallpaper.REFRESH");
			receiver=new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) 
				{
					showNextImage();
				}
			};
			registerReceiver(receiver, filter);
			matrix=new Matrix();
			paint=new Paint();
			paint.setAlpha(255);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			noPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
			noPaint.setTextAlign(Paint.Align.CENTER);
			noPaint.setColor(Color.GRAY);
			prefs=LiveWallpaperService.this.getSharedPreferences("fullwallpaper", MODE_PRIVATE);
			prefs.registerOnSharedPreferenceChangeListener(this);
			// Settings are loaded once here because the listener only fires on later changes. The
			// null key is harmless since every setting is reread anyway.
			this.onSharedPreferenceChanged(prefs, null);
			// Touch events must be enabled for the gesture detector to see double taps.
			setTouchEventsEnabled(true);
		}
		
		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			detector.onTouchEvent(event);
		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) 
		{
			super.onSurfaceDestroyed(holder);
				if(isChangeWall)
				{
					handler.removeCallbacks(runnable);
				}
				prefs.unregisterOnSharedPreferenceChangeListener(this);
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) 
		{
			this.xOffset=xOffset;
			// Only fitY and fitBest position the image by xOffset, so other modes skip the redraw
			// while home screen pages scroll.
			if(fitType.equals("fitY")||fitType.equals("fitBest"))
			{
				drawBitmap();
			}
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
				int height) 
		{
			super.onSurfaceChanged(holder, format, width, height);
			this.screenWidth=width;
			this.screenHeight=height;
			drawBitmap();
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			if(isChangeWall)
			{
				handler.removeCallbacks(runnable);
			}
			unregisterReceiver(receiver);
		}
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) 
		{
			super.onCreate(surfaceHolder);
		}
		
		@Override
		public void onVisibilityChanged(boolean visible)
		{
			super.onVisibilityChanged(visible);
			if (visible) {
				if(isChangeWall)
				{
					// With a timer of 600000 and 500000 ms elapsed, the else branch reposts after
					// the remaining 100000 ms. The +100 switches immediately when less than 100 ms
					// remain.
					if(currentPath.equals("")||systemTime()-timeStarted+100>=timer)
			        {
			        	randomIndex();
			        	showNextImage();
			        }
					else
					{
						// If the bitmap has been recycled, a new image is loaded before the
						// remaining-time post.
						if(currentBitmap==null||currentBitmap.isRecycled())
						{
							randomIndex();
				        	showNextImage();
						}
						handler.postDelayed(runnable, timer-(systemTime()-timeStarted));
					}
				}
				else
				{
					// Single mode reloads only when nothing has been loaded yet or the bitmap is
					// gone.
					if(!currentPath.equals(""))
					{
						if(currentBitmap==null||currentBitmap.isRecycled())
						{
							showNextImage();
						}
					}
					else
					{
						showNextImage();
					}
				}
		    } 
			else 
		    {
		       // timeStarted is kept while hidden, so the remaining interval can be computed when
		       // the wallpaper becomes visible again.
		       if(isChangeWall)
		       {
		    	   handler.removeCallbacks(runnable);
		       }
		    }
		}
		
		void showNextImage() 
		{
			if(arrayOfPath!=null&&mounted)
			{
				currentPath=arrayOfPath.get(index);
				// The old bitmap is recycled before the next decode so both are never held at
				// once.
				if(currentBitmap!=null)
				{
					currentBitmap.recycle();
					currentBitmap=null;
					System.gc();
				}
				// Each failure shows its own drawable: a missing file, any other I/O error, or
				// running out of memory while decoding.
				try {
					currentBitmap=BitmapDecodeUtil.bitmapFromUri(getApplicationContext(), 
							Uri.parse("file://"+currentPath), imageQuality);
				} catch (FileNotFoundException e) 
				{
					currentBitmap=BitmapFactory.decodeResource(LiveWallpaperService.this.getResources(), R.drawable.image_not_found);
				}
				catch (IOException e)
				{
					currentBitmap=BitmapFactory.decodeResource(LiveWallpaperService.this.getResources(), R.drawable.storage_icon);
				}
				catch (OutOfMemoryError e) {
					currentBitmap=BitmapFactory.decodeResource(LiveWallpaperService.this.getResources(), R.drawable.leak_memory);
				}
			}
			else
			{
				// The placeholder uses "fit" so it appears whole. fitType stays "fit" until the
				// next settings reload.
				fitType="fit";
				currentBitmap=BitmapFactory.decodeResource(LiveWallpaperService.this.getResources(), R.drawable.image_not_found);
			}
			drawBitmap();
			// The timer is restarted only while visible, so a hidden engine posts nothing.
			if(isChangeWall&&isVisible())
			{
				handler.removeCallbacks(runnable);
		    	handler.postDelayed(runnable, timer);
				timeStarted=systemTime();
			}
		}
		
		private void drawBitmap()
		{
			SurfaceHolder holder=getSurfaceHolder();
			setMatrixForImage();
			Canvas canvas=null;
			try 
			{
				// lockCanvas can return null when the surface is not ready. The canvas is unlocked
				// in finally only when it was actually locked.
				synchronized (holder) 
				{
					canvas=holder.lockCanvas();
					if(canvas!=null&&currentBitmap!=null)
					{
						// The background colour fills whatever the scaled image leaves uncovered.
						canvas.drawColor(colorBG);
						canvas.drawBitmap(currentBitmap, matrix, paint);
					}
				}
			} 
			finally
			{
				if(canvas!=null)
					holder.unlockCanvasAndPost(canvas);
			}
		}
		
		
		void randomIndex()
		{
			// The size>1 guard is needed because, with a single path, the retry loop could never
			// find an index different from the current one.
			if(random&&arrayOfPath!=null&&arrayOfPath.size()>1)
			{
				int temp=0;
				do {
					temp=(int)(Math.random()*arrayOfPath.size());
				}while(temp==index);
				index=temp;
			}else if(arrayOfPath!=null)
			{
				// Sequential mode wraps around: with 3 paths, index 2 becomes 0. A single path
				// always stays at 0.
				index+=1;
				if(index>=arrayOfPath.size()) index=0;
			}
		}
		
		private void setMatrixForImage()
		{
			matrix.reset();
			if(currentBitmap!=null)
			{
				int spaceX=screenWidth-currentBitmap.getWidth();
				float scale=1.0f;
				// Example: on a 1080x1920 screen with margin 60 and navigation 0, h is 1860. For a
				// 540x1000 bitmap, the X scale is 2.0 and the Y scale is 1.86.
				int h=screenHeight-(margin+navigation);
				int spaceY=h-currentBitmap.getHeight();
				if(fitType.equals("center"))
				{
					matrix.postTranslate(spaceX/2, margin+spaceY/2);
				}
				else if(fitType.equals("stretch"))
				{
					scale=screenWidth/(float)currentBitmap.getWidth();
					float scaleY=h/(float)currentBitmap.getHeight();
					matrix.postScale(scale, scaleY);
					matrix.postTranslate(0, margin);
				}
				else if(fitType.equals("fit"))
				{
					// In that example, fit takes the smaller scale, 1.86, and centres the image: x
					// = (1080 - 1004.4) / 2 = 37.8, y = 60.
					scale=screenWidth/(float)currentBitmap.getWidth();
					float scaleY=h/(float)currentBitmap.getHeight();
					scale=scale>scaleY?scaleY:scale;
					matrix.postScale(scale, scale);
					matrix.postTranslate((screenWidth-currentBitmap.getWidth()*scale)/2, 
							margin+(h-scale*currentBitmap.getHeight())/2);
				}
				else if(fitType.equals("fitY"))
				{
					scale=h/(float)currentBitmap.getHeight();
					matrix.postScale(scale, scale);
					matrix.postTranslate((screenWidth-scale*currentBitmap.getWidth())*xOffset,margin);
				}
				else
				{
					// fitBest, which is also used for any unrecognised mode, takes the larger
					// scale, 2.0. In the example this gives x = 0 for any xOffset and y = 60 +
					// (1860 - 2000) / 2 = -10.
					scale=screenWidth/(float)currentBitmap.getWidth();
					float scaleY=h/(float)currentBitmap.getHeight();
					scale=scale<scaleY?scaleY:scale;
					matrix.postScale(scale, scale);
					matrix.postTranslate((screenWidth-currentBitmap.getWidth()*scale)*xOffset,
							margin+(h-scale*currentBitmap.getHeight())/2);
				}
			}
		}
		
		boolean isDoubleTap()
		{
			// Double tap only takes effect in changing mode.
			if(isChangeWall)
			{
				return doubleTap;
			}
			return false;
		}
		
		private long systemTime()
		{
			// elapsedRealtime keeps counting during sleep and ignores wall-clock changes, so
			// interval arithmetic stays consistent.
			return SystemClock.elapsedRealtime();
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences preferences,
				String key) 
		{
			// Changing mode reads keys prefixed with "change_" (plus duration, random and
			// double_tap), so each mode keeps its own settings.
			isChangeWall=preferences.getBoolean("change", false);
			mounted=preferences.getBoolean("mounted", true);
			Set<String> strings;
			if(isChangeWall)
			{
				strings=getSelectedMedia(preferences, "pathlist");
				colorBG=preferences.getInt("change_background_color", Color.GRAY);
				fitType=preferences.getString("change_image_filting", "fitBest");
				margin=preferences.getBoolean("change_margin_top", true)?
						BitmapDecodeUtil.getStatusBarHeight(LiveWallpaperService.this.getApplicationContext()):0;
				navigation=preferences.getBoolean("change_navigation_margin", false)?
						BitmapDecodeUtil.getNavigationBarHeight(LiveWallpaperService.this.getApplicationContext()):0;
				timer=Long.valueOf(preferences.getString("duration", "600000"));
				random=preferences.getBoolean("random", false);
				doubleTap=preferences.getBoolean("double_tap", false);
				imageQuality=Integer.valueOf(preferences.getString("change_image_quality", "4"));
			}
			else
			{
				strings=getSelectedMedia(preferences, "pathsingle");
				colorBG=preferences.getInt("color", Color.GRAY);
				fitType=preferences.getString("image_filting", "fitBest");
				margin=preferences.getBoolean("margin_top", true)?
						BitmapDecodeUtil.getStatusBarHeight(LiveWallpaperService.this.getApplicationContext()):0;
				navigation=preferences.getBoolean("navigation_margin", false)?
						BitmapDecodeUtil.getNavigationBarHeight(LiveWallpaperService.this.getApplicationContext()):0;
				imageQuality=Integer.valueOf(preferences.getString("image_quality", "4"));
			}
			if(strings.size()>0)
			{
				arrayOfPath=new ArrayList<String>(strings);
				// Changing mode keeps its position across reloads, while single mode always
				// restarts at the first path.
				index=isChangeWall?index:0;
			}
			else
			{
				arrayOfPath=null;
			}
			// Clearing currentPath makes the next visibility change load a fresh image.
			currentPath="";
		}
	
		private Set<String> getSelectedMedia(SharedPreferences preferences,String key)
		{
			Set<String> dircetories=null;
			try
			{
				// Stored sets are copied, and a ClassCastException falls back to parsing the older
				// quoted String format with getDirsFromString.
				dircetories = new HashSet<String>(preferences.getStringSet(key, new HashSet<String>()));
			}
			catch (ClassCastException e)
			{
				dircetories = new HashSet<String>();
				dircetories.addAll(LiveWallpaperService.this.getDirsFromString(preferences.getString(key, "")));
			}
			return dircetories;
		}
	}
}
