/*
 * Callback for a tap on a list row, given the row's adapter position.
 */
package com.pritetix.fulllivewallpaper.picker;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, int position);
}
