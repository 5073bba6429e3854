/*
 * A ListPreference whose dialog shows each entry beside an image. It uses five mode drawables by
 * default, and setImages can replace them before the dialog opens.
 */
package com.pritetix.fulllivewallpaper.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.pritetix.fulllivewallpaper.R;

public class ImageListPreference extends ListPreference {

	int[] _resourceIds = null;

	public ImageListPreference(Context context) {
		super(context);
		init();
	}

	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		_resourceIds = new int[] { R.drawable.mode1, R.drawable.mode2, R.drawable.mode3, R.drawable.mode4, R.drawable.mode5 };
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// The stored value is read directly, defaulting to "1" when the key is absent.
		// findIndexOfValue maps it to a row: if "1" is the first entry value, row 0 is checked; if
		// the value matches none, the result is -1.
		String value = this.getSharedPreferences().getString(this.getKey(), "1");
		int indexSelect = findIndexOfValue(value);
		ImageArrayAdapter adapter = new ImageArrayAdapter(this.getContext(), R.layout.list_image_item, this.getEntries(),
				_resourceIds, indexSelect);
		builder.setAdapter(adapter, this);
		super.onPrepareDialogBuilder(builder);
	}

	public void setImages(int[] imagesIds) {
		this._resourceIds = imagesIds;
	}
}
