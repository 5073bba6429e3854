/*
 * Supplies the wall-style spinner: each item's data is a string from filting_values and its label
 * is the matching filting_titles entry. The closed spinner shows the label in white without an
 * icon, and the dropdown shows it in black with the icon at the same index, both through
 * getCustomView.
 */
package com.pritetix.fulllivewallpaper.normal;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritetix.fulllivewallpaper.R;

public class FiltingAdapter extends BaseAdapter {
    private Context context;
    private String[] values;
    private String[] titles;
    /**
     * Indexed by position in the dropdown, so filting_values may have at most four entries.
     */
    private int[] icons = {R.drawable.mode2, R.drawable.mode3, R.drawable.mode4, R.drawable.mode5};

    public FiltingAdapter(Context context) {
        this.context = context;
        // titles is indexed by the same positions, so filting_titles needs at least as many
        // entries as this array.
        this.values = context.getResources().getStringArray(R.array.filting_values);
        this.titles = context.getResources().getStringArray(R.array.filting_titles);
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public Object getItem(int i) {
        // The raw value string, which NormalActivity passes to the wallpaper view as the style.
        return values[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, Color.BLACK, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, Color.WHITE, false);
    }

    private class ViewHolder {
        private ImageView icon;
        private TextView title;
    }

    /**
     * Reuses convertView when given and keeps its child views in a ViewHolder tag. Color and icon
     * visibility are set on every call because a recycled row may last have been shown in the
     * other mode.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, int color, boolean isIcon) {
        View row;
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.filting_row, parent, false);
            viewHolder.icon = row.findViewById(R.id.icon);
            viewHolder.title = row.findViewById(R.id.title);
            row.setTag(viewHolder);
        } else {
            row = convertView;
        }
        ViewHolder holder = (ViewHolder) row.getTag();
        holder.title.setTextColor(color);
        holder.title.setText(titles[position]);
        if (isIcon) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(icons[position]);
        } else {
            // The closed view shows no icon.
            holder.icon.setVisibility(View.GONE);
        }
        return row;
    }
}
