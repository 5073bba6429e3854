/*
 * Supplies rows for an image list dialog. Each row pairs a drawable from a parallel id array with
 * the entry text at the same position, and the row at the preselected index is drawn checked.
 * ImageListPreference creates it each time its dialog is prepared.
 */
package com.pritetix.fulllivewallpaper.preference;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.pritetix.fulllivewallpaper.R;

public class ImageArrayAdapter extends ArrayAdapter<CharSequence> {

    /**
     * This array runs parallel to the entries: position n shows resourceIds[n], so it needs at
     * least as many ids as there are entries, or getView throws.
     */
    private int[] resourceIds = null;
    private int index = 0;

    public ImageArrayAdapter(Context context, int textViewResourceId, CharSequence[] objects, int[] imagesId, int selectedIndex) {
        super(context, textViewResourceId, objects);
        // A value of -1, which findIndexOfValue returns for an unmatched value, leaves every row
        // unchecked.
        index = selectedIndex;
        resourceIds = imagesId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. The cast requires the
        // adapter's context to be an Activity.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        View view = inflater.inflate(R.layout.list_image_item, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        imageView.setImageResource(resourceIds[position]);
        CheckedTextView textView = (CheckedTextView) view.findViewById(R.id.checkTV);
        textView.setText(getItem(position));
        if (position == index)
            textView.setChecked(true);
        return view;
    }

}
