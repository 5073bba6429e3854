/*
 * Shows the about screen by reading the about.html asset into a string and rendering it as HTML in
 * the layout's WebView, with no base URL and no history URL.
 */
package com.pritetix.fulllivewallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.pritetix.fulllivewallpaper.utils.BitmapDecodeUtil;

public class AboutActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		WebView webView=(WebView)findViewById(R.id.webView);
		webView.loadDataWithBaseURL(null, BitmapDecodeUtil.loadAssetTextAsString(this, "about.html"), "text/html", "utf-8", null);
	}

	
}
