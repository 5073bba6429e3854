/*
 * Lists four fixed launcher names for a selection dialog. Every row uses the filting_row layout
 * with black text and the same icon, and NormalActivity stores the clicked position rather than
 * the text.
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

public class LauncherAdapter extends BaseAdapter {
    private Context context;
    private String[] titles = new String[]{"4 Launcher", "5 Launcher", "6 Launcher", "7 Launcher"};

    public LauncherAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the displayed text itself; the adapter keeps no separate value.
        return titles[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private class ViewHolder {
        private ImageView icon;
        private TextView title;
    }

    /**
     * Inflates a row only when none is recycled; on reuse the stored ViewHolder is taken from the
     * tag and its fields are set again.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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
        holder.title.setTextColor(Color.BLACK);
        holder.title.setText(titles[position]);
        holder.icon.setVisibility(View.VISIBLE);
        holder.icon.setImageResource(R.drawable.launcher_select_ic);
        return row;
    }
}
