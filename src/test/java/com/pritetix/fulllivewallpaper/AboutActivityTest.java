/*
 * Calls the real MainActivity menu callbacks, then builds AboutActivity from the intent that was
 * recorded. It checks that the activity's WebView received the about.html asset unchanged, as
 * HTML.
 */
package com.pritetix.fulllivewallpaper;

import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The About entry of the main screen's options menu and the page AboutActivity shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void optionsMenuOpensAboutWithTheAssetPage() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // RoboMenu records the added items, so the title can be read back without a real options
        // menu.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertEquals("About", menu.getItem(0).getTitle());
        main.onOptionsItemSelected(menu.getItem(0));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

        // Building the activity from the recorded intent runs AboutActivity as it would after the
        // menu tap.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        WebView webView = about.findViewById(R.id.webView);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
        // The path is relative to the working directory, so the test must run from the module
        // folder. The loaded page must equal the asset's text exactly after UTF-8 decoding.
        String html = new String(Files.readAllBytes(Paths.get("src/main/assets/about.html")), StandardCharsets.UTF_8);
        assertEquals(html, page.data);
        assertEquals("text/html", page.mimeType);
    }
}
