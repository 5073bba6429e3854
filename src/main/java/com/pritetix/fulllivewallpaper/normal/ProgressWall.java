package com.pritetix.fulllivewallpaper.normal;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The wait dialog shown while pictures are decoded, composed or saved.
 */
public class ProgressWall extends ProgressDialog {

    public ProgressWall(Context context) {
        super(context);
        setMessage("Please wait...");
    }
}
