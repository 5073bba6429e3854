/*
 * Single-method callback that receives a boolean named isFolder.
 */
package com.pritetix.fulllivewallpaper.pick2er;

public interface OnSwitchFragmentListener {
    void onSwitchListener(boolean isFolder);
}
