/*
 * Supplies a font Spinner from a list of file names. The closed spinner shows a white title in the
 * filting_row layout. Each drop-down row shows a black title and a "Sample" preview drawn in that
 * font, using the font_adapter layout. Both cut the name at its last '.', so each entry must
 * contain a dot, or substring gets index -1 and throws.
 */
package com.pritetix.fulllivewallpaper.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritetix.fulllivewallpaper.R;

import java.util.ArrayList;

public class FontStyleAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<String> values;
	
	public FontStyleAdapter(Context context, ArrayList<String> values) {
		super();
		this.context = context;
		this.values = values;
	}
	
	@Override
	public int getCount() {
		return values.size();
	}
	
	@Override
	public Object getItem(int position) {
		return values.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The list position doubles as the item id.
		return position;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getDropView(position, convertView, parent, Color.BLACK);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent, Color.WHITE);
	}

	public View getDropView(int position, View convertView, ViewGroup parent, int color) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.font_adapter, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.sample = (TextView) convertView.findViewById(R.id.sample);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setTextColor(color);
		String value = values.get(position).substring(0, values.get(position).lastIndexOf("."));
		holder.title.setText(value);
		
		holder.sample.setText("Sample");
		Typeface customFont;
		// The "Normal" entry is drawn with a system typeface looked up by family name instead of
		// an asset file.
		if(!value.equals("Normal")) {
			customFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + values.get(position));
		} else {
			customFont = Typeface.create("Arial", Typeface.NORMAL);
		}
		holder.sample.setTypeface(customFont);
		return convertView;
	}

	public View getCustomView(int position, View convertView, ViewGroup parent, int color) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.filting_row, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon is hidden in the closed spinner; only the title is shown.
		holder.icon.setVisibility(View.GONE);
		holder.title.setTextColor(color);
		String value = values.get(position).substring(0, values.get(position).lastIndexOf("."));
		holder.title.setTextSize(14);
		holder.title.setText(value);
		return convertView;
	}



	private class ViewHolder {
		private ImageView icon;
		private TextView title;
		private TextView sample;
	}

}
